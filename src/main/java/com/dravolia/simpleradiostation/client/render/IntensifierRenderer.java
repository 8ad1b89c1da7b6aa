package com.dravolia.simpleradiostation.client.render;

import com.dravolia.simpleradiostation.block.IntensifierBlock;
import com.dravolia.simpleradiostation.block.entity.IntensifierBlockEntity;
import com.dravolia.simpleradiostation.client.render.geo.RadioBlockRenderer;
import com.dravolia.simpleradiostation.client.render.geo.SrsGeoModel;
import com.dravolia.simpleradiostation.station.StationKind;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

import software.bernie.geckolib.cache.object.BakedGeoModel;

/**
 * Renders the Intensifier's GeckoLib body, then three stacked lines on the
 * {@code display_face} slope: the frequency, a catalyst readout, and the
 * antenna state (bonus range or the reason it's inactive) — each shown in the
 * block's colour when that line is active, a dim colour when it isn't. A
 * slotted block catalyst is drawn as a small block on the body.
 */
public class IntensifierRenderer extends RadioBlockRenderer<IntensifierBlockEntity> {
    private static final float PX = 1 / 16f; // one pixel, in model units
    /**
     * atan2(4, 16) is about 14.04 degrees: the face rises 4 px over 16 px of depth.
     */
    private static final float SLOPE_DEG = (float) Math.toDegrees(Math.atan2(4, 16)); // display_face slope
    private static final float SLOPE_PIVOT_Y = 10 * PX; // display_face y origin
    private static final float SLOPE_PIVOT_Z = 8 * PX;  // display_face z origin
    private static final float PLATE_THICKNESS = PX;
    /**
     * hypot(16, 4) is about 16.49 px, so the plate is about 1.031 blocks long.
     */
    private static final float PLATE_LENGTH = PX * ((float) Math.hypot(16, 4)); // the face plate's length along the slope
    /**
     * About 1/96 of a block per font unit.
     */
    private static final float TEXT_SCALE = 0.010416667F;

    /**
     * At TEXT_SCALE this is about 0.82 of a block. Wider lines are shrunk to fit; narrower ones
     * are never widened.
     */
    private static final float MAX_LINE_WIDTH = 78.71999F; // fit budget, font units

    private static final float CATALYST_Y = 5 * PX;
    private static final float CATALYST_Z = -0.75f * PX;
    private static final float CATALYST_SCALE = 0.36f;

    private final Font font;

    public IntensifierRenderer(BlockEntityRendererProvider.Context context) {
        super(new SrsGeoModel<>(IntensifierRenderer::modelName), false, (be, model) -> {});
        this.font = context.m_173586_();
    }

    @Override
    public void renderFinal(PoseStack poseStack, IntensifierBlockEntity block, BakedGeoModel model, MultiBufferSource bufferSource,
                            VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay,
                            float red, float green, float blue, float alpha) {
        // The body is drawn first so the text, catalyst and wires draw over it.
        super.renderFinal(poseStack, block, model, bufferSource, buffer, partialTick, packedLight, packedOverlay,
                red, green, blue, alpha);
        Direction facing = block.m_58900_().m_61143_(IntensifierBlock.f_54117_);
        renderScreen(block, facing, poseStack, bufferSource);
        renderCatalyst(block.getCatalyst(), facing, poseStack, bufferSource, packedLight);
        WireRenderer.renderAll(block, poseStack, bufferSource);
    }

    /**
     * The common kind uses the plain model name. Every other kind prefixes kind.m_7912_(), so each
     * kind needs a model of that name.
     */
    static String modelName(IntensifierBlockEntity block) {
        StationKind kind = block.kind();
        return kind == StationKind.COMMON ? "intensifier" : kind.m_7912_() + "_intensifier";
    }

    /** Into model space: origin at the block's horizontal centre, rotated to the block's facing. */
    private static void toModelSpace(PoseStack ps, Direction facing) {
        // The move comes before the turn so the block spins about its own centre, not its corner.
        ps.m_252880_(0.5f, 0, 0.5f);
        ps.m_252781_(Axis.f_252436_.m_252977_(-facing.m_122435_()));
    }

    /** Draws the three status lines just above the sloped screen face. */
    private void renderScreen(IntensifierBlockEntity block, Direction facing, PoseStack ps, MultiBufferSource bufferSource) {
        ps.m_85836_();
        toModelSpace(ps, facing);
        ps.m_252880_(0, SLOPE_PIVOT_Y, SLOPE_PIVOT_Z);
        ps.m_252781_(Axis.f_252529_.m_252977_(SLOPE_DEG));
        // Lifts the text 0.0645 off the tilted face and moves it back half the plate length, to
        // the plate's middle.
        ps.m_252880_(0, 0.0645f, -PLATE_LENGTH / 2);
        // Text basis maps local -Y ("down") onto the face going +z up the slope, local +X along model x: natural
        // glyph orientation, no mirror and no underside flip.
        ps.m_252781_(Axis.f_252529_.m_252977_(-90));
        // Y is negated so the font's y, which grows downward, reads top to bottom on the face.
        ps.m_85841_(TEXT_SCALE, -TEXT_SCALE, TEXT_SCALE);

        StationKind kind = block.kind();
        int on = kind.screenColor();
        int off = kind.screenColorDim();
        // Three fixed slots, centred vertically on the face.
        int slots = 3; // frequency, catalyst, antenna
        // Each slot is one line plus a one-unit gap. With f_92713_ at 9, top is -15 and the slots
        // start at -15, -5 and 5.
        float top = -(slots * (font.f_92713_ + 1)) / 2f;
        drawLine(ps, bufferSource, Component.m_237113_(block.getFrequency().format()), top, 0, on);
        // Dim exactly when catalystLine shows the no-catalyst text, since both use the same check.
        drawLine(ps, bufferSource, catalystLine(block), top, 1, block.getCatalyst().m_41619_() ? off : on);
        // Lit only when antennaLine reaches its level-and-bonus branch.
        drawLine(ps, bufferSource, antennaLine(block), top, 2, block.isRightDimension() && block.getAntennaLevel() >= 1 ? on : off);
        ps.m_85849_();
    }

    /** Draws the slotted catalyst as a small block, if it is a block item. */
    private static void renderCatalyst(ItemStack catalyst, Direction facing, PoseStack ps, MultiBufferSource bufferSource, int packedLight) {
        // Non-block catalysts return before anything is pushed, so there is nothing to pop.
        if (!(catalyst.m_41720_() instanceof BlockItem blockItem)) return;
        ps.m_85836_();
        toModelSpace(ps, facing);
        ps.m_252880_(0, CATALYST_Y, CATALYST_Z);
        // Scaling before the recentring move keeps the 0.36-block cube centred on (0, 5 px, -0.75
        // px).
        ps.m_85841_(CATALYST_SCALE, CATALYST_SCALE, CATALYST_SCALE);
        // Block models span [0,1]³; centre on origin so the scale shrinks it about its own middle.
        ps.m_252880_(-0.5f, -0.5f, -0.5f);
        Minecraft.m_91087_().m_91289_().m_110912_(blockItem.m_40614_().m_49966_(), ps, bufferSource,
                packedLight, OverlayTexture.f_118083_);
        ps.m_85849_();
    }

    private static Component catalystLine(IntensifierBlockEntity block) {
        if (block.getCatalyst().m_41619_()) {
            return Component.m_237115_("display.simple_radio_station.no_catalyst");
        }
        return Component.m_237110_("display.simple_radio_station.catalyst",
                block.getCatalyst().m_41786_(), formatPercent(block.getCatalystPercent()));
    }

    /** The antenna's level and range bonus, or the reason it is inactive. */
    private static Component antennaLine(IntensifierBlockEntity block) {
        // Checked first, so the wrong-dimension message wins over any antenna level.
        if (!block.isRightDimension()) {
            return Component.m_237115_(block.kind().wrongDimensionKey());
        }
        int level = block.getAntennaLevel();
        if (level == -1) {
            return Component.m_237115_("display.simple_radio_station.no_gold");
        }
        if (level == 0) {
            return Component.m_237115_("display.simple_radio_station.no_antenna");
        }
        return Component.m_237110_("display.simple_radio_station.antenna", level, block.getRangeBonus());
    }

    private static String formatPercent(double percent) {
        // Whole values drop the fraction: 50.0 shows as "50", 37.5 as "37.5".
        return percent == Math.floor(percent) ? String.valueOf((int) percent) : String.valueOf(percent);
    }

    private void drawLine(PoseStack ps, MultiBufferSource bufferSource, Component text, float top, int slot, int color) {
        float width = font.m_92852_(text);
        // A 100-unit line gets a fit of about 0.787 on both axes, so it shrinks in height too.
        float fit = width > MAX_LINE_WIDTH ? MAX_LINE_WIDTH / width : 1.0f;
        ps.m_85836_();
        ps.m_252880_(0, top + slot * (font.f_92713_ + 1), 0);
        // The x offset below uses the unscaled width and the fit scale applies after it, so the
        // line stays centred on 0.
        ps.m_85841_(fit, fit, 1);
        Matrix4f pose = ps.m_85850_().m_252922_();
        // Drawn full bright.
        font.m_272077_(text, -width / 2, 0, color, false, pose, bufferSource,
                Font.DisplayMode.POLYGON_OFFSET, 0, 15728880);
        ps.m_85849_();
    }
}
