/*
 * Each frame hands the extender's block entity to WireRenderer.renderAll with the current pose and
 * buffers, and keeps no state of its own.
 */
package com.dravolia.simpleradiostation.client.render;

import com.dravolia.simpleradiostation.block.entity.WireExtenderBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

/**
 * Draws only the wires attached to the extender.
 */
public class WireExtenderRenderer implements BlockEntityRenderer<WireExtenderBlockEntity> {

    /**
     * The provider context is not used, since nothing is drawn here except the wires.
     */
    public WireExtenderRenderer(BlockEntityRendererProvider.Context context) {}

    @Override
    public void m_6922_(WireExtenderBlockEntity block, float partialTick, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        WireRenderer.renderAll(block, poseStack, bufferSource);
    }

}
