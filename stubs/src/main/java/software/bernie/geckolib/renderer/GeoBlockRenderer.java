// Stand-in for GeckoLib 4's GeoBlockRenderer (the host is served by no registry here).
package software.bernie.geckolib.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/** Draws a block entity's GeckoLib model, centred on its block and turned to its facing. */
public class GeoBlockRenderer<T extends BlockEntity & GeoAnimatable> implements GeoRenderer<T>, BlockEntityRenderer<T> {
    protected final GeoModel<T> model;
    protected final List<GeoRenderLayer<T>> renderLayers = new ArrayList<>();
    protected T animatable;

    public GeoBlockRenderer(GeoModel<T> model) {
        this.model = model;
    }

    @Override
    public GeoModel<T> getGeoModel() {
        return model;
    }

    @Override
    public T getAnimatable() {
        return animatable;
    }

    @Override
    public List<GeoRenderLayer<T>> getRenderLayers() {
        return renderLayers;
    }

    public GeoBlockRenderer<T> addRenderLayer(GeoRenderLayer<T> renderLayer) {
        renderLayers.add(renderLayer);
        return this;
    }

    @Override
    public void m_6922_(T animatable, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource,
                        int packedLight, int packedOverlay) {
        this.animatable = animatable;
        defaultRender(poseStack, animatable, bufferSource, null, null, partialTick, packedLight);
    }

    /** The first pass moves to the block's centre and turns; layer passes draw inside that pose. */
    @Override
    public void actuallyRender(PoseStack poseStack, T animatable, BakedGeoModel model, RenderType renderType,
                               MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender,
                               float partialTick, int packedLight, int packedOverlay, float red, float green,
                               float blue, float alpha) {
        if (!isReRender) {
            poseStack.m_252880_(0.5f, 0f, 0.5f);
            rotateBlock(getFacing(animatable), poseStack);
        }
        GeoRenderer.super.actuallyRender(poseStack, animatable, model, renderType, bufferSource, buffer, isReRender,
                partialTick, packedLight, packedOverlay, red, green, blue, alpha);
    }

    /** Models face north; a block facing south turns half way round, west a quarter and so on. */
    protected void rotateBlock(Direction facing, PoseStack poseStack) {
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180f - facing.m_122435_()));
    }

    /** The block's horizontal facing, north when it has none. */
    protected Direction getFacing(T block) {
        return block.m_58900_().m_61145_(BlockStateProperties.f_61374_).orElse(Direction.NORTH);
    }
}
