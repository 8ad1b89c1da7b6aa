package com.dravolia.simpleradiostation.client.render.geo;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoItemRenderer;
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer;

/**
 * The item counterpart of {@link RadioBlockRenderer}: a {@link SrsGeoModel} item renderer with
 * per-stack bone states, an optional model scale and fixed per-bone tints.
 *
 * <p>{@link #preRender} applies the bone states to the stack being drawn
 * ({@code currentItemStack}) before anything draws.</p>
 */
public class SrsGeoItemRenderer<T extends Item & GeoAnimatable> extends GeoItemRenderer<T> {

    /**
     * Runs on every preRender before anything draws, so bone visibility follows the stack being
     * drawn.
     */
    private final BiConsumer<ItemStack, BakedGeoModel> states;
    private float modelScale = 1f;
    /** Bone name to 0xRRGGBB; the bone's alpha is kept. */
    private final Map<String, Integer> boneTints = new HashMap<>();

    public SrsGeoItemRenderer(String name, BiConsumer<ItemStack, BakedGeoModel> states) {
        this(name, true, states);
    }

    public SrsGeoItemRenderer(String name, boolean glowing, BiConsumer<ItemStack, BakedGeoModel> states) {
        super(new SrsGeoModel<>(name));
        this.states = states;
        // The glow layer is added only when glowing is set. The name-only constructor always sets
        // it, as RadioBlockRenderer's does.
        if (glowing) addRenderLayer(new AutoGlowingGeoLayer<>(this));
    }

    @Override
    public void preRender(PoseStack poseStack, T animatable, BakedGeoModel model,
                          MultiBufferSource bufferSource, VertexConsumer buffer,
                          boolean isReRender, float partialTick, int packedLight, int packedOverlay,
                          float red, float green, float blue, float alpha) {
        states.accept(this.currentItemStack, model);
        super.preRender(poseStack, animatable, model, bufferSource, buffer, isReRender, partialTick,
                packedLight, packedOverlay, red, green, blue, alpha);
    }

    /**
     * Scales the whole model about its root bones.
     */
    public SrsGeoItemRenderer<T> withModelScale(float scale) {
        // A scale of exactly 1 skips the extra push and scale in renderRecursively.
        this.modelScale = scale;
        return this;
    }

    /**
     * Draws the bone (and the children that keep its colour) in this colour, as 0xRRGGBB.
     */
    public SrsGeoItemRenderer<T> withBoneTint(String bone, int rgb) {
        this.boneTints.put(bone, rgb & 0xFFFFFF);
        return this;
    }

    @Override
    public void renderRecursively(PoseStack poseStack, T animatable, GeoBone bone,
                                  RenderType renderType, MultiBufferSource bufferSource,
                                  VertexConsumer buffer, boolean isReRender, float partialTick,
                                  int packedLight, int packedOverlay, float red, float green,
                                  float blue, float alpha) {
        // Tints apply only on the first pass. Re-renders such as glow passes keep the colour they
        // were given.
        Integer tint = boneTints.get(bone.getName());
        if (!isReRender && tint != null) {
            red = (tint >> 16 & 0xFF) / 255f;
            green = (tint >> 8 & 0xFF) / 255f;
            blue = (tint & 0xFF) / 255f;
        }

        // Only root bones scale, so children inherit it through the pose stack instead of
        // compounding it. The push and pop keep it from leaking into the next root.
        if (modelScale != 1f && bone.getParent() == null) {
            poseStack.m_85836_();
            poseStack.m_85841_(modelScale, modelScale, modelScale);
            super.renderRecursively(poseStack, animatable, bone, renderType, bufferSource, buffer,
                    isReRender, partialTick, packedLight, packedOverlay, red, green, blue, alpha);
            poseStack.m_85849_();
            return;
        }
        super.renderRecursively(poseStack, animatable, bone, renderType, bufferSource, buffer,
                isReRender, partialTick, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
