/*
 * Loads baked geo models by name and checks which bones SrsGeoModel.applyStates hides. The first
 * flag shows led_on over led_off, and the second shows screen_on over screen_off. Bones a model
 * lacks are skipped without error.
 */
package com.dravolia.simpleradiostation.client.render.geo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.core.animatable.GeoAnimatable;

class SrsGeoModelTest {
    private static BakedGeoModel baked(String name) {
        SrsGeoModel<GeoAnimatable> model = new SrsGeoModel<>(name);
        // getModelResource is called with null, and only the resource built from the name is used.
        return model.getBakedModel(model.getModelResource(null));
    }

    private static List<Boolean> hidden(BakedGeoModel model, String... bones) {
        // Throws NoSuchElementException if a bone is missing, so every bone named here must exist
        // in the model.
        return Stream.of(bones).map(b -> model.getBone(b).orElseThrow().isHidden()).toList();
    }

    @Test
    void applyStatesShowsOneBoneOfEachPairAndSkipsMissingBones() {
        BakedGeoModel radio = baked("desk_radio");
        SrsGeoModel.applyStates(radio, true, false);
        assertEquals(List.of(false, true, true, false), hidden(radio, "led_on", "led_off", "screen_on", "screen_off"));
        SrsGeoModel.applyStates(radio, false, true);
        assertEquals(List.of(true, false, false, true), hidden(radio, "led_on", "led_off", "screen_on", "screen_off"));
        // The walkie has no LED bones: only its screen_on and screen_off change.
        BakedGeoModel walkie = baked("walkie_talkie");
        // screen_idle is shown first and stays shown after applyStates, which on this model
        // changes only the screen_on and screen_off pair.
        SrsGeoModel.setHidden(walkie, "screen_idle", false);
        SrsGeoModel.applyStates(walkie, true, true);
        assertEquals(List.of(false, true, false), hidden(walkie, "screen_on", "screen_off", "screen_idle"));
    }
}
