/*
 * Draws a GeckoLib glow pass whose strength follows a caller-supplied fade function, evaluated on
 * every render with the animatable and the partial tick, and skips the pass entirely when that
 * value is zero or negative.
 */
package com.dravolia.simpleradiostation.client.render.geo;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.function.BiFunction;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer;

/**
 * {@link AutoGlowingGeoLayer}, but with the glow pass faded by a per-animatable
 * intensity. Nothing is drawn when the intensity is zero or below.
 */
public class FadingGlowLayer<T extends GeoAnimatable> extends AutoGlowingGeoLayer<T> {

    /**
     * Returns the glow intensity for an animatable at a partial tick; values above 1 are clamped
     * and values at or below 0 suppress drawing.
     */
    private final BiFunction<T, Float, Float> fade;

    public FadingGlowLayer(GeoRenderer<T> renderer, BiFunction<T, Float, Float> fade) {
        super(renderer);
        this.fade = fade;
    }

    @Override
    public void render(PoseStack poseStack, T animatable, BakedGeoModel bakedModel,
                       RenderType renderType, MultiBufferSource bufferSource,
                       VertexConsumer buffer, float partialTick, int packedLight,
                       int packedOverlay) {
        float t = fade.apply(animatable, partialTick);
        // Checked before the render type lookup so a faded-out glow does no further work.
        if (t <= 0f) return;

        RenderType glow = getRenderType(animatable);
        // A null render type means there is no glow texture to draw with, so the pass is skipped.
        if (glow == null) return;

        // 15728880 is full-bright packed light.
        getRenderer().reRender(bakedModel, poseStack, bufferSource, animatable, glow,
                bufferSource.m_6299_(glow), partialTick, 15728880,
                packedOverlay, 1f, 1f, 1f, Math.min(1f, t));
    }
}
