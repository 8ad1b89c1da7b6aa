package com.dravolia.simpleradiostation.wire;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

/** What a block must offer to take part in wiring. */
public interface WireNode {

    WireNodeKind wireKind();

    WireSlots wires();

    /** The position whose connectors {@link #wires} represents. */
    BlockPos wirePos();

    /** Which of this node's connectors stands behind a face viewed from outside the block. */
    WirePort portForFace(Direction face);

    /**
     * The same, also given where on the face the player aimed. Defaults to {@link #portForFace}.
     */
    default WirePort portForHit(Direction face, Vec3 hit) {
        return portForFace(face);
    }

    /**
     * The translation key of why this node refuses wiring, or {@code null} when wiring is allowed.
     */
    default String wireRefusal() {
        // Null means wiring is allowed. Any other value is shown as a translation key.
        return null;
    }

    /**
     * Reports which destinations this node's {@code origin} port reaches, after a change to the
     * wiring. Does nothing by default.
     */
    default void onTargetsResolved(WirePort origin, List<WireNetwork.Terminal> destinations) {
    }

    /** Where a wire on {@code port}, heading toward {@code toward}, attaches to this node. */
    Vec3 wireAnchor(WirePort port, Vec3 toward);

    /** Called after any change to {@link #wires} so the block can persist and re-render. */
    void onWiresChanged();

    /** {@link #sideToward(BlockPos, Vec3, double, double)} with a half extent of half a block. */
    static Vec3 sideToward(BlockPos pos, Vec3 toward, double y) {
        return sideToward(pos, toward, y, 0.5);
    }

    /**
     * A point at height {@code y} in the block, moved horizontally from the centre toward
     * {@code toward} until it reaches the edge of a square of half size {@code halfExtent}. If
     * {@code toward} is (almost) straight above or below the centre, the centre is returned.
     */
    static Vec3 sideToward(BlockPos pos, Vec3 toward, double y, double halfExtent) {
        // y is a height inside the block measured from its bottom, not a world coordinate.
        Vec3 center = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + y, pos.m_123343_() + 0.5);
        double dx = toward.f_82479_ - center.f_82479_;
        double dz = toward.f_82481_ - center.f_82481_;
        // Scaling by the larger horizontal offset puts the point on the square's edge, not on a
        // circle. Example: block (0,0,0) toward x 3.5, z 1.5 gives dx 3, dz 1, and the point x
        // 1.0, z ≈ 0.667. The height of toward is ignored.
        double reach = Math.max(Math.abs(dx), Math.abs(dz));
        // Near-vertical targets would divide by almost zero.
        if (reach < 1.0e-4) {
            return center;
        }
        double scale = halfExtent / reach;
        return center.m_82520_(dx * scale, 0, dz * scale);
    }
}
