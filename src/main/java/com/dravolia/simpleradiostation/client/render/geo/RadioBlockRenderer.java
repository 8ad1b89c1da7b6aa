/*
 * Renders a GeckoLib block model, letting callers change bones per frame and per bone. Each frame,
 * preRender first runs the states callback so it can show or hide bones, then caches the block's
 * yaw in yRot, which rotateBlock later applies. Because yRot is a field shared between those two
 * methods, rotateBlock depends on preRender having just run for the same block. During the bone
 * walk, renderRecursively runs the light and colour hooks on normal passes, and scales root bones
 * when a model scale is set. Builder-style withModelScale and withLitBones configure a renderer
 * once, after construction.
 */
package com.dravolia.simpleradiostation.client.render.geo;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.RotationSegment;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoBlockRenderer;
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer;

/**
 * A {@link SrsGeoModel} block renderer with per-bone light and colour hooks,
 * an optional model scale and rotation taken from the block state.
 *
 * <p>{@link #preRender} applies the bone states and reads the rotation before
 * anything draws.</p>
 */
public class RadioBlockRenderer<T extends BlockEntity & GeoAnimatable> extends GeoBlockRenderer<T> {

    /**
     * Receives the animatable and baked model in every preRender, before super.preRender, so bone
     * visibility is set before the model is drawn.
     */
    private final BiConsumer<T, BakedGeoModel> states;
    private float modelScale = 1f;
    private Set<String> litBones = Set.of();

    /**
     * Yaw in degrees from the latest preRender, used by rotateBlock.
     */
    private float yRot;

    public RadioBlockRenderer(String name, BiConsumer<T, BakedGeoModel> states) {
        this(name, true, states);
    }

    public RadioBlockRenderer(String name, boolean glowing, BiConsumer<T, BakedGeoModel> states) {
        this(new SrsGeoModel<>(name), glowing, states);
    }

    public RadioBlockRenderer(SrsGeoModel<T> model, boolean glowing, BiConsumer<T, BakedGeoModel> states) {
        super(model);
        this.states = states;
        // The one- and two-argument constructors default glowing to true, so only this constructor
        // can omit the glow layer.
        if (glowing) addRenderLayer(new AutoGlowingGeoLayer<>(this));
    }

    @Override
    public void preRender(PoseStack poseStack, T animatable, BakedGeoModel model,
                          MultiBufferSource bufferSource, VertexConsumer buffer,
                          boolean isReRender, float partialTick, int packedLight, int packedOverlay,
                          float red, float green, float blue, float alpha) {
        states.accept(animatable, model);
        // Read before the super call so the rotation applied during this pass belongs to this
        // block's state.
        yRot = blockYRot(animatable.m_58900_());
        super.preRender(poseStack, animatable, model, bufferSource, buffer, isReRender, partialTick,
                packedLight, packedOverlay, red, green, blue, alpha);
    }

    protected Direction getFacing(T block) {
        // Falls back to SOUTH when the state has no horizontal facing property.
        return block.m_58900_().m_61145_(BlockStateProperties.f_61374_)
                .orElse(Direction.SOUTH);
    }

    // Uses the rotation read in preRender rather than the facing passed in.
    @Override
    protected void rotateBlock(Direction facing, PoseStack poseStack) {
        // Ignores the facing argument and rotates by the negated cached yaw instead.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(-yRot));
    }

    // Segment rotation when the state has one, otherwise the horizontal facing.
    private float blockYRot(BlockState state) {
        // A rotation segment property, when present, takes priority, giving finer angles than the
        // four horizontal facings; states without either property fall back to the angle of SOUTH.
        return state.m_61145_(BlockStateProperties.f_61390_)
                .map(RotationSegment::m_245107_)
                .orElseGet(() -> state.m_61145_(BlockStateProperties.f_61374_)
                        .orElse(Direction.SOUTH).m_122435_());
    }

    /**
     * Scales the whole model about its root bones.
     */
    public RadioBlockRenderer<T> withModelScale(float scale) {
        // A value of exactly 1 leaves the root bones unscaled, because renderRecursively only
        // scales when modelScale differs from 1.
        this.modelScale = scale;
        return this;
    }

    public RadioBlockRenderer<T> withLitBones(String... names) {
        // Replaces any earlier set rather than adding to it; Set.of throws if a name is repeated
        // or null.
        this.litBones = Set.of(names);
        return this;
    }

    /**
     * Per-bone hooks for subclasses. Lit bones draw at full brightness.
     */
    protected int boneLight(T animatable, GeoBone bone, float partialTick, int packedLight) {
        // Bone names must match exactly; a lit bone ignores the world light passed in.
        return litBones.contains(bone.getName()) ? 15728880 : packedLight;
    }

    protected int boneColour(T animatable, GeoBone bone, float partialTick, int colour) {
        // The colour is packed ARGB, 8 bits per channel; returning it unchanged keeps the colour
        // the renderer was given.
        return colour;
    }

    private static int argb(float r, float g, float b, float a) {
        // For example, r=1, g=0.5, b=0, a=1 rounds to channels 255, 128, 0, 255 and packs to
        // 0xFFFF8000, a negative int because alpha fills the sign bit.
        return (Math.round(a * 255f) << 24)
                | (Math.round(r * 255f) << 16)
                | (Math.round(g * 255f) << 8)
                | Math.round(b * 255f);
    }

    /**
     * Moves both block and sky light the fraction {@code t} of the way toward full.
     */
    protected static int blendLight(int packedLight, float t) {
        // With block light 3 and t=0.5, the new block light is round(3 + 12 × 0.5) = 9; t=0 keeps
        // the input and t=1 gives 15 for both.
        int block = LightTexture.m_109883_(packedLight);
        int sky = LightTexture.m_109894_(packedLight);
        return LightTexture.m_109885_(Math.round(block + (15 - block) * t),
                Math.round(sky + (15 - sky) * t));
    }

    @Override
    public void renderRecursively(PoseStack poseStack, T animatable, GeoBone bone,
                                  RenderType renderType, MultiBufferSource bufferSource,
                                  VertexConsumer buffer, boolean isReRender, float partialTick,
                                  int packedLight, int packedOverlay, float red, float green,
                                  float blue, float alpha) {
        // Hooks run only on the normal pass, so re-renders such as glow layers keep the light and
        // colour they pass in.
        if (!isReRender) {
            packedLight = boneLight(animatable, bone, partialTick, packedLight);
            int colour = boneColour(animatable, bone, partialTick, argb(red, green, blue, alpha));
            // An unsigned shift is used because alpha occupies the sign bit of the packed colour.
            alpha = (colour >>> 24 & 0xFF) / 255f;
            red = (colour >> 16 & 0xFF) / 255f;
            green = (colour >> 8 & 0xFF) / 255f;
            blue = (colour & 0xFF) / 255f;
        }

        // Only parentless bones are scaled, so the scale is applied once per root and reaches the
        // children through the pose stack.
        if (modelScale != 1f && bone.getParent() == null) {
            // Push and pop around the scaled call keep the scale from leaking into the next root
            // bone.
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
