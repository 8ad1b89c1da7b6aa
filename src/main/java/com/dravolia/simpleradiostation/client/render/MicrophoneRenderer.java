package com.dravolia.simpleradiostation.client.render;

import com.dravolia.simpleradiostation.block.MicrophoneBlock;
import com.dravolia.simpleradiostation.block.entity.MicrophoneBlockEntity;
import com.dravolia.simpleradiostation.client.ClientRadioVisuals;
import com.dravolia.simpleradiostation.client.render.geo.RadioBlockRenderer;
import com.dravolia.simpleradiostation.client.render.geo.SrsGeoModel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;

/**
 * The glowing microphone model at {@link MicrophoneBlock#MIC_MODEL_SCALE}, turned by the block's
 * 16-step rotation (read by {@link RadioBlockRenderer}). The LED follows the power state; the
 * head tilts to the displayed aim.
 */
public class MicrophoneRenderer extends RadioBlockRenderer<MicrophoneBlockEntity> {
    /** The bone that tilts with the aim; its children tilt with it. */
    private static final String HEAD = "head";

    public MicrophoneRenderer(BlockEntityRendererProvider.Context context) {
        super("microphone", true, (mic, model) -> {
            boolean on = mic.m_58900_().m_61143_(MicrophoneBlock.POWERED);
            // Exactly one LED bone shows for each power state.
            SrsGeoModel.setHidden(model, SrsGeoModel.LED_ON, !on);
            SrsGeoModel.setHidden(model, SrsGeoModel.LED_OFF, on);
        });
        withModelScale(MicrophoneBlock.MIC_MODEL_SCALE);
    }

    @Override
    public void renderRecursively(PoseStack poseStack, MicrophoneBlockEntity mic, GeoBone bone, RenderType renderType,
                                  MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender, float partialTick,
                                  int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        if (!HEAD.equals(bone.getName())) {
            super.renderRecursively(poseStack, mic, bone, renderType, bufferSource, buffer, isReRender, partialTick,
                    packedLight, packedOverlay, red, green, blue, alpha);
            return;
        }
        // The tilt is added to the bone's own pitch for this draw only and taken off again, since the
        // baked model is shared with every other microphone and the item.
        float base = bone.getRotX();
        bone.setRotX(base + (float) Math.toRadians(mic.displayedAimDegrees(ClientRadioVisuals.time(partialTick))));
        try {
            super.renderRecursively(poseStack, mic, bone, renderType, bufferSource, buffer, isReRender, partialTick,
                    packedLight, packedOverlay, red, green, blue, alpha);
        } finally {
            bone.setRotX(base);
        }
    }

    @Override
    public void renderFinal(PoseStack poseStack, MicrophoneBlockEntity mic, BakedGeoModel model, MultiBufferSource bufferSource,
                            VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay,
                            float red, float green, float blue, float alpha) {
        super.renderFinal(poseStack, mic, model, bufferSource, buffer, partialTick, packedLight, packedOverlay,
                red, green, blue, alpha);
        // Wires are drawn after the body.
        WireRenderer.renderAll(mic, poseStack, bufferSource);
    }
}
