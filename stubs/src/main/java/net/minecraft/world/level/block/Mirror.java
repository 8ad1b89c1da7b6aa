// Stand-in for Minecraft 1.20.1's Mirror (the host is served by no registry here).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE, LEFT_RIGHT, FRONT_BACK;

    /** mirror a segment index of a circle cut in `segments` steps. */
    public int m_54843_(int segment, int segments) {
        int half = segments / 2;
        return switch (this) {
            case LEFT_RIGHT -> Math.floorMod(segments - segment, segments);
            case FRONT_BACK -> Math.floorMod(half - segment, segments);
            default -> segment;
        };
    }

    /** The rotation that mirrors a facing. */
    public Rotation m_54846_(Direction direction) {
        Direction.Axis axis = direction.m_122434_();
        return (this == LEFT_RIGHT && axis == Direction.Axis.Z) || (this == FRONT_BACK && axis == Direction.Axis.X)
                ? Rotation.CLOCKWISE_180 : Rotation.NONE;
    }
}
