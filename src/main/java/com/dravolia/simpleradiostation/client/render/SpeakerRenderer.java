package com.dravolia.simpleradiostation.client.render;

import com.dravolia.simpleradiostation.block.SpeakerBlock;
import com.dravolia.simpleradiostation.block.SpeakerPart;
import com.dravolia.simpleradiostation.block.entity.SpeakerBlockEntity;
import com.dravolia.simpleradiostation.client.ClientRadioVisuals;
import com.dravolia.simpleradiostation.client.anim.SmoothToggle;
import com.dravolia.simpleradiostation.client.render.geo.FadingGlowLayer;
import com.dravolia.simpleradiostation.client.render.geo.RadioBlockRenderer;
import com.dravolia.simpleradiostation.client.render.geo.SrsGeoModel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;

import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;

/**
 * The two halves are one fixture with one signal, so they fade together
 * keyed on the whole fixture's {@link ClientRadioVisuals#isBlockActive}, not
 * only the queried half's — the signal belongs to the fixture, not to the
 * half that happens to own the block entity.
 */
public class SpeakerRenderer extends RadioBlockRenderer<SpeakerBlockEntity> {
    private static final float RISE_TICKS = 3f;
    /**
     * Fading out takes twice as long as fading in.
     */
    private static final float FALL_TICKS = 6f;
    /**
     * Keyed per position: each half keeps its own fade state. Both halves are fed the same on
     * flag, so they rise and fall together.
     */
    private static final SmoothToggle<BlockPos> FADE = new SmoothToggle<>(RISE_TICKS, FALL_TICKS);

    /** The screen-off grey, as 0xRRGGBB. */
    public static final int SCREEN_DARK = 0x3A3E44;

    public SpeakerRenderer(BlockEntityRendererProvider.Context context) {
        super("speaker", false, (block, model) -> {
            // The screen and the two face trims each belong to one half; hide them on the other.
            SrsGeoModel.setHidden(model, SrsGeoModel.SCREEN, block.m_58900_().m_61143_(SpeakerBlock.PART) == SpeakerPart.BOTTOM);
            SrsGeoModel.setHidden(model, SrsGeoModel.TRIM_TOP, block.m_58900_().m_61143_(SpeakerBlock.PART) == SpeakerPart.BOTTOM);
            SrsGeoModel.setHidden(model, SrsGeoModel.TRIM_BOTTOM, block.m_58900_().m_61143_(SpeakerBlock.PART) == SpeakerPart.TOP);
        });
        addRenderLayer(new FadingGlowLayer<>(this, SpeakerRenderer::fade));
    }

    private static float fade(SpeakerBlockEntity block, float partialTick) {
        BlockPos me = block.m_58899_();
        boolean on = ClientRadioVisuals.isBlockActive(me);
        // A null partner leaves the fade keyed on this half's signal alone.
        BlockPos other = SpeakerBlock.partnerPos(block.m_58900_(), me);
        if (other != null) {
            on |= ClientRadioVisuals.isBlockActive(other);
        }
        return FADE.value(me, on, ClientRadioVisuals.time(partialTick));
    }

    // The screen brightens and shifts from dark grey to white as the fixture fades in.
    @Override
    protected int boneLight(SpeakerBlockEntity block, GeoBone bone, float partialTick, int packedLight) {
        // Only the screen bone is relit; every other bone keeps the light it was given.
        return SrsGeoModel.SCREEN.equals(bone.getName()) ? blendLight(packedLight, fade(block, partialTick)) : packedLight;
    }

    @Override
    protected int boneColour(SpeakerBlockEntity block, GeoBone bone, float partialTick, int packedColor) {
        if (!SrsGeoModel.SCREEN.equals(bone.getName())) {
            return packedColor;
        }
        float fade = fade(block, partialTick);
        // The start values must stay equal to SCREEN_DARK's channels. At fade 0.5, red is 58 + 197
        // × 0.5 = 156.5, rounded to 157.
        int r = lerp(0x3A, fade), g = lerp(0x3E, fade), b = lerp(0x44, fade);
        // Alpha is kept from packedColor unchanged; only RGB is replaced.
        return (packedColor & 0xFF000000) | (r << 16) | (g << 8) | b;
    }

    private static int lerp(int a, float f) {
        // f = 0 keeps a, and f = 1 gives 255.
        return Math.round(a + (255 - a) * f);
    }

    @Override
    public void renderFinal(PoseStack poseStack, SpeakerBlockEntity block, BakedGeoModel model, MultiBufferSource bufferSource,
                            VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay,
                            float red, float green, float blue, float alpha) {
        super.renderFinal(poseStack, block, model, bufferSource, buffer, partialTick, packedLight, packedOverlay,
                red, green, blue, alpha);
        // Wires are drawn after the body.
        WireRenderer.renderAll(block, poseStack, bufferSource);
    }
}
