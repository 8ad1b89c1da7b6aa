// Stand-in for Minecraft 1.20.1's BlockRenderDispatcher (the host is served by no registry here).
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class BlockRenderDispatcher {
    /**
     * renderSingleBlock: draws one block in the unit cube at the pose. The stand-in has no block
     * models, so the block is kept as one part named by its registry id.
     */
    public void m_110912_(BlockState state, PoseStack poseStack, MultiBufferSource bufferSource,
                          int packedLight, int packedOverlay) {
        VertexConsumer buffer = bufferSource.m_6299_(RenderType.m_110451_());
        if (buffer instanceof BufferBuilder builder) {
            ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
            builder.part(String.valueOf(id), poseStack.m_85850_().m_252922_(), packedLight, packedOverlay, 0xFFFFFFFF);
        }
    }
}
