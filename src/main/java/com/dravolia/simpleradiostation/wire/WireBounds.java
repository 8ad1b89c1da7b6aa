package com.dravolia.simpleradiostation.wire;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Shared geometry for a node that draws sagging wires: the culling {@link #renderBox bounding box}
 * and the {@link #sag dip} of a wire.
 */
public final class WireBounds {
    private static final double SAG_BASE = 0.08;
    private static final double SAG_PER_BLOCK = 0.06;

    private WireBounds() {
    }

    /** How far (in blocks) a wire of the given {@code length} hangs below its straight line. */
    public static double sag(double length) {
        // Sag grows linearly with no upper limit. Example: a 10-block wire dips 0.08 + 0.06 × 10 =
        // 0.68 blocks.
        return SAG_BASE + SAG_PER_BLOCK * length;
    }

    /**
     * A bounding box covering the node plus every wire leaving it: each wire's endpoint box is
     * stretched downward by its {@link #sag}, and the result is padded by half a block.
     */
    public static <T extends BlockEntity & WireNode> AABB renderBox(T be) {
        // Starting from the node's own block gives a node with no wires a one-block box.
        AABB box = new AABB(be.m_58899_());
        for (WireLink link : be.wires().all().values()) {
            box = box.m_82367_(new AABB(be.m_58899_()).m_82367_(new AABB(link.pos()))
                    .m_82363_(0, -sag(Vec3.m_82512_(be.m_58899_()).m_82554_(Vec3.m_82512_(link.pos()))), 0));
        }
        // The half-block padding is added once, after all wires are merged in.
        return box.m_82400_(0.5);
    }
}
