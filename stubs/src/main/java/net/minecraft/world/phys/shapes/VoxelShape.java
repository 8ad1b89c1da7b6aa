// Stand-in for Minecraft 1.20.1's VoxelShape (the host is served by no registry here).
package net.minecraft.world.phys.shapes;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** A block's shape as a list of boxes in block units (0 to 1). */
public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    /** isEmpty */
    public boolean m_83281_() {
        return boxes.isEmpty();
    }

    /** optimize: the same space; the boxes are kept as they are. */
    public VoxelShape m_83296_() {
        return this;
    }

    /** toAabbs */
    public List<AABB> m_83299_() {
        return boxes;
    }

    /**
     * clip: the first point where the segment from start to end meets this shape placed at pos, or
     * null when it misses.
     */
    public BlockHitResult m_83220_(Vec3 start, Vec3 end, BlockPos pos) {
        BlockHitResult best = null;
        double bestDistance = Double.MAX_VALUE;
        for (AABB local : boxes) {
            AABB box = local.m_82386_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
            Optional<Vec3> hit = box.m_82371_(start, end);
            if (hit.isEmpty()) {
                continue;
            }
            double distance = hit.get().m_82557_(start);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = new BlockHitResult(hit.get(), face(box, hit.get()), pos, distance == 0);
            }
        }
        return best;
    }

    /** The side of the box nearest to a point on it. */
    private static Direction face(AABB box, Vec3 p) {
        double[] gaps = {
                Math.abs(p.f_82480_ - box.f_82289_), Math.abs(p.f_82480_ - box.f_82292_),
                Math.abs(p.f_82481_ - box.f_82290_), Math.abs(p.f_82481_ - box.f_82293_),
                Math.abs(p.f_82479_ - box.f_82288_), Math.abs(p.f_82479_ - box.f_82291_)};
        int nearest = 0;
        for (int i = 1; i < gaps.length; i++) {
            if (gaps[i] < gaps[nearest]) {
                nearest = i;
            }
        }
        // Same order as Direction: down, up, north, south, west, east.
        return Direction.values()[nearest];
    }

    @Override
    public String toString() {
        return "VoxelShape" + boxes;
    }
}
