/*
 * Maps an asset name, fixed or chosen per animatable, to the model, texture and animation
 * locations GeckoLib asks for, caching the three locations per name in a concurrent map. The
 * static helpers toggle bone visibility by name on a baked model, using the shared bone name
 * constants.
 */
package com.dravolia.simpleradiostation.client.render.geo;

import com.dravolia.simpleradiostation.SimpleRadioStation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;

/**
 * Shared model wiring for the station's moving parts.
 *
 * <p>One {@code name} picks all three resources -
 * {@code geo/<name>.geo.json}, {@code textures/geo/<name>.png},
 * {@code animations/<name>.animation.json}.</p>
 */
public class SrsGeoModel<T extends GeoAnimatable> extends GeoModel<T> {

    // Bone names shared across the models.
    public static final String LED_ON      = "led_on";
    public static final String LED_OFF     = "led_off";
    public static final String SCREEN_ON   = "screen_on";
    public static final String SCREEN_OFF  = "screen_off";
    public static final String SCREEN_IDLE = "screen_idle";

    public static final String SCREEN      = "screen";

    public static final String BUTTON_UP   = "button_up";
    public static final String BUTTON_DOWN = "button_down";

    public static final String TRIM_TOP    = "trim_top";
    public static final String TRIM_BOTTOM = "trim_bottom";

    /**
     * Called on every resource lookup, so the same animatable can switch assets if the function
     * returns a different name.
     */
    private final Function<T, String> nameFor;

    /**
     * All the resource paths for one name, built once per name.
     */
    private record Files(ResourceLocation model, ResourceLocation texture,
                         ResourceLocation animation) {
        /**
         * For a name such as "radio", this builds geo/radio.geo.json, textures/geo/radio.png and
         * animations/radio.animation.json through SimpleRadioStation.id.
         */
        static Files of(String name) {
            return new Files(
                    SimpleRadioStation.id("geo/" + name + ".geo.json"),
                    SimpleRadioStation.id("textures/geo/" + name + ".png"),
                    SimpleRadioStation.id("animations/" + name + ".animation.json"));
        }
    }

    // Cached per name as models are asked for.
    private final Map<String, Files> files = new ConcurrentHashMap<>();

    public SrsGeoModel(String name) {
        // The fixed-name form ignores the animatable, so every instance shares one cache entry.
        this(obj -> name);
    }

    /** Picks the asset name per animatable. */
    public SrsGeoModel(Function<T, String> nameFor) {
        this.nameFor = nameFor;
    }

    private Files files(T animatable) {
        // ConcurrentHashMap rejects null keys, so a nameFor that returns null throws here.
        return files.computeIfAbsent(nameFor.apply(animatable), Files::of);
    }

    @Override
    public ResourceLocation getModelResource(T animatable) {
        return files(animatable).model();
    }

    @Override
    public ResourceLocation getTextureResource(T animatable) {
        return files(animatable).texture();
    }

    @Override
    public ResourceLocation getAnimationResource(T animatable) {
        return files(animatable).animation();
    }

    /**
     * Lamp on/off, screen on/off.
     */
    public static void applyStates(BakedGeoModel model, boolean ledOn, boolean screenOn) {
        // Each on/off bone pair gets opposite visibility; for example, with ledOn true, LED_ON is
        // shown and LED_OFF is hidden.
        setHidden(model, LED_ON,     !ledOn);
        setHidden(model, LED_OFF,    ledOn);
        setHidden(model, SCREEN_ON,  !screenOn);
        setHidden(model, SCREEN_OFF, screenOn);
    }

    public static void setHidden(BakedGeoModel model, String bone, boolean hidden) {
        // A bone missing from the model is skipped silently, so models without an LED or screen
        // still work with applyStates.
        model.getBone(bone).ifPresent(b -> b.setHidden(hidden));
    }
}
