package com.dravolia.simpleradiostation.client.render;

import com.dravolia.simpleradiostation.wire.WireBounds;
import com.dravolia.simpleradiostation.wire.WireLink;
import com.dravolia.simpleradiostation.wire.WireNode;
import com.dravolia.simpleradiostation.wire.WirePort;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Draws cables as thin sagging strips from a block entity renderer.
 *
 * <p>A cable has two ends; the block entity whose position packs to the lower
 * long owns the draw so the cable is only drawn once.</p>
 */
public final class WireRenderer {

    private WireRenderer() {}

    private static final int MIN_SEGMENTS = 16;

    private static final int SEGMENTS_PER_BLOCK = 2;

    private static final float HALF_WIDTH = 0.025f;

    /** Alternating along the length of the cable. */
    private static final float[] GOLD      = {0.91f, 0.73f, 0.14f};
    private static final float[] GOLD_DARK = {0.61f, 0.45f, 0.07f};

    /**
     * One draw per link, from whichever end owns it.
     */
    public static <T extends BlockEntity & WireNode> void renderAll(
            T be, PoseStack pose, MultiBufferSource buffers) {

        for (var e : be.wires().all().entrySet()) {
            // Each link is seen from both ends, so only the end whose position packs to the
            // strictly lower long draws it. A link whose two ends pack to the same value is never
            // drawn.
            if (be.m_58899_().m_121878_() < e.getValue().pos().m_121878_()) {
                render(be, e.getKey(), e.getValue(), pose, buffers);
            }
        }
    }

    private static <T extends BlockEntity & WireNode> void render(
            T be, WirePort here, WireLink link, PoseStack pose, MultiBufferSource buffers) {

        Level level = be.m_58904_();
        if (level == null) return;
        // Skip the link unless the lookup at the link's position gives a WireNode, because the far
        // anchor has to come from that peer.
        if (!(level.m_7702_(link.pos()) instanceof WireNode peer)) return;

        BlockPos origin = be.m_58899_();
        // Each anchor is asked with a point built from the other end's position, so both ends aim
        // at each other.
        Vec3 a = be.wireAnchor(here, Vec3.m_82512_(link.pos()));
        Vec3 b = peer.wireAnchor(link.port(), Vec3.m_82512_(origin));

        Matrix4f xf = pose.m_85850_().m_252922_();
        VertexConsumer vc = buffers.m_6299_(RenderType.m_110475_());

        double legLen = a.m_82554_(b);
        double dip = WireBounds.sag(legLen);
        // At least 16 segments, otherwise 2 per unit of length. A 12 long run gets 24 segments and
        // a 5 long run gets 16.
        int n = Math.max(MIN_SEGMENTS, (int) Math.ceil(legLen * SEGMENTS_PER_BLOCK));

        // Horizontal offset perpendicular to the run; falls back to x when the run is vertical.
        Vec3 side = b.m_82546_(a);
        side = new Vec3(-side.f_82481_, 0.0, side.f_82479_);
        // The fallback has the same HALF_WIDTH length as the normalised case, so the strip width
        // never changes.
        side = side.m_82556_() < 1e-6 ? new Vec3(HALF_WIDTH, 0, 0) : side.m_82541_().m_82490_(HALF_WIDTH);
        Vec3 up = new Vec3(0.0, HALF_WIDTH, 0.0);

        // Vertical strip forward, then horizontal strip back along the same points.
        for (int i = 0; i <= n; i++) {
            // Both loops emit n + 1 vertex pairs, and the second loop walks them in reverse order.
            addPair(vc, xf, level, origin, point(a, b, dip, i, n), up, i);
        }
        for (int i = n; i >= 0; i--) {
            addPair(vc, xf, level, origin, point(a, b, dip, i, n), side, i);
        }
    }

    /**
     * t runs from 0 to 1. The drop dip * 4t(1 - t) is 0 at both anchors and the full dip at t =
     * 0.5. With a dip of 0.5, t = 0.25 drops 0.375.
     */
    private static Vec3 point(Vec3 a, Vec3 b, double dip, int i, int n) {
        double t = (double) i / n;
        return a.m_165921_(b, t).m_82492_(0.0, dip * 4 * t * (1 - t), 0.0);
    }

    private static void addPair(VertexConsumer vc, Matrix4f xf, Level level,
                                BlockPos origin, Vec3 p, Vec3 off, int i) {
        // Light is sampled per point, at the block that contains it.
        int light = LevelRenderer.m_109541_(level, BlockPos.m_274446_(p));
        // Colour is keyed on the point index, so both strips alternate in step at the same points.
        float[] c = i % 2 == 0 ? GOLD : GOLD_DARK;
        // Vertices are made relative to origin, the owning block's position, so the pose matrix
        // places them.
        float x = (float) (p.f_82479_ - origin.m_123341_());
        float y = (float) (p.f_82480_ - origin.m_123342_());
        float z = (float) (p.f_82481_ - origin.m_123343_());
        // The pair sits at p + off and p - off, so each strip is 2 * HALF_WIDTH (0.05) across.
        vc.m_252986_(xf, x + (float) off.f_82479_, y + (float) off.f_82480_, z + (float) off.f_82481_)
                .m_85950_(c[0], c[1], c[2], 1f).m_85969_(light).m_5752_();
        vc.m_252986_(xf, x - (float) off.f_82479_, y - (float) off.f_82480_, z - (float) off.f_82481_)
                .m_85950_(c[0], c[1], c[2], 1f).m_85969_(light).m_5752_();
    }
}
