package com.dravolia.simpleradiostation.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.client.ICurioRenderer;

/**
 * The worn walkie-talkie: drawn at the wearer's right hip through the walkie's own item renderer,
 * with the wearer set in {@link WalkieRenderContext} for the draw so its screen and button follow
 * the curios push-to-talk state.
 */
public class WalkieCuriosRenderer implements ICurioRenderer {
    private static final float PX = 1 / 16f;
    /** Right hip, on the belt line, in the wearer's model space (y grows downward). */
    private static final float HIP_X = -4.5f * PX;
    private static final float HIP_Y = 11f * PX;
    private static final float SCALE = 0.4f;

    @Override
    public <T extends LivingEntity, M extends EntityModel<T>> void render(ItemStack stack, SlotContext slotContext,
            PoseStack poseStack, RenderLayerParent<T, M> renderLayerParent, MultiBufferSource bufferSource,
            int light, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks,
            float netHeadYaw, float headPitch) {
        BlockEntityWithoutLevelRenderer renderer = IClientItemExtensions.of(stack).getCustomRenderer();
        if (renderer == null) return;

        poseStack.m_85836_();
        poseStack.m_252880_(HIP_X, HIP_Y, 0f);
        // The entity model space is upside down; turn the item upright.
        poseStack.m_252781_(Axis.f_252403_.m_252977_(180f));
        poseStack.m_85841_(SCALE, SCALE, SCALE);
        // The item renderer draws into the unit cube; centre it on the hip.
        poseStack.m_252880_(-0.5f, -0.5f, -0.5f);
        WalkieRenderContext.setWearer(slotContext.entity());
        try {
            renderer.m_108829_(stack, ItemDisplayContext.NONE, poseStack, bufferSource, light, OverlayTexture.f_118083_);
        } finally {
            // Cleared even if the draw fails, so later in-hand draws are not taken as worn.
            WalkieRenderContext.setWearer(null);
        }
        poseStack.m_85849_();
    }
}
