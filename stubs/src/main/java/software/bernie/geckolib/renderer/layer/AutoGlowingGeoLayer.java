// Stand-in for GeckoLib 4's AutoGlowingGeoLayer (the host is served by no registry here).
package software.bernie.geckolib.renderer.layer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.renderer.GeoRenderer;

/** Draws the model again, full bright, with the texture's glow mask (<texture>_glowmask.png). */
public class AutoGlowingGeoLayer<T extends GeoAnimatable> extends GeoRenderLayer<T> {
    public AutoGlowingGeoLayer(GeoRenderer<T> renderer) {
        super(renderer);
    }

    /**
     * This stub binds the _glowmask image itself as the texture of the render type, whereas
     * GeckoLib builds the glow texture through its AutoGlowingTexture class.
     */
    protected RenderType getRenderType(T animatable) {
        ResourceLocation texture = getRenderer().getTextureLocation(animatable);
        String path = texture.m_135815_();
        String mask = path.endsWith(".png") ? path.substring(0, path.length() - 4) + "_glowmask.png" : path + "_glowmask";
        return RenderType.m_110488_(new ResourceLocation(texture.m_135827_(), mask));
    }

    @Override
    public void render(PoseStack poseStack, T animatable, BakedGeoModel bakedModel, RenderType renderType,
                       MultiBufferSource bufferSource, VertexConsumer buffer, float partialTick, int packedLight,
                       int packedOverlay) {
        RenderType glow = getRenderType(animatable);
        // 15728880 is full-bright packed light.
        getRenderer().reRender(bakedModel, poseStack, bufferSource, animatable, glow, bufferSource.m_6299_(glow),
                partialTick, 15728880, packedOverlay, 1f, 1f, 1f, 1f);
    }
}
