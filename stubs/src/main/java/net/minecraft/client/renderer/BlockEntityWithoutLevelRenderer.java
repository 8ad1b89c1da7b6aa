// Stand-in for Minecraft 1.20.1's BlockEntityWithoutLevelRenderer (the host is served by no registry here).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/** Draws items whose look is not a plain item model. */
public class BlockEntityWithoutLevelRenderer {
    /** renderByItem: the stand-in has no vanilla items of this kind, so the base draws nothing. */
    public void m_108829_(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack,
                          MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
    }
}
