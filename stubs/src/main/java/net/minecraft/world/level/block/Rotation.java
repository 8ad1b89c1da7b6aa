// Stand-in for Minecraft 1.20.1's Rotation (the host is served by no registry here).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Rotation {
    NONE(0), CLOCKWISE_90(1), CLOCKWISE_180(2), COUNTERCLOCKWISE_90(3);

    private final int quarters;

    Rotation(int quarters) {
        this.quarters = quarters;
    }

    /** rotate a horizontal direction; vertical ones stay. */
    public Direction m_55954_(Direction direction) {
        if (direction.m_122434_() == Direction.Axis.Y) return direction;
        Direction result = direction;
        for (int i = 0; i < quarters; i++) result = result.m_122427_();
        return result;
    }

    /** rotate a segment index of a circle cut in `segments` steps. */
    public int m_55949_(int segment, int segments) {
        return Math.floorMod(segment + quarters * segments / 4, segments);
    }
}
