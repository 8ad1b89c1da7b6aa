// Stand-in for Minecraft 1.20.1's Direction (the host is served by no registry here).
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN("down", 0, -1, 0, -1),
    UP("up", 0, 1, 0, -1),
    NORTH("north", 0, 0, -1, 2),
    SOUTH("south", 0, 0, 1, 0),
    WEST("west", -1, 0, 0, 1),
    EAST("east", 1, 0, 0, 3);

    private final String name;
    private final int stepX;
    private final int stepY;
    private final int stepZ;
    /** Horizontal index: south 0, west 1, north 2, east 3; -1 for up and down. */
    private final int data2d;

    Direction(String name, int stepX, int stepY, int stepZ, int data2d) {
        this.name = name;
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
        this.data2d = data2d;
    }

    /** fromAxisAndDirection */
    public static Direction m_122387_(Axis axis, AxisDirection dir) {
        boolean positive = dir == AxisDirection.POSITIVE;
        return switch (axis) {
            case X -> positive ? EAST : WEST;
            case Y -> positive ? UP : DOWN;
            case Z -> positive ? SOUTH : NORTH;
        };
    }

    /** getOpposite */
    public Direction m_122424_() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    /** getClockWise (seen from above) */
    public Direction m_122427_() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    /** getCounterClockWise */
    public Direction m_122428_() {
        return switch (this) {
            case NORTH -> WEST;
            case WEST -> SOUTH;
            case SOUTH -> EAST;
            case EAST -> NORTH;
            default -> throw new IllegalStateException("Unable to get CCW facing of " + this);
        };
    }

    public int m_122429_() {
        return stepX;
    }

    public int m_122430_() {
        return stepY;
    }

    public int m_122431_() {
        return stepZ;
    }

    /** getAxis */
    public Axis m_122434_() {
        return stepX != 0 ? Axis.X : stepY != 0 ? Axis.Y : Axis.Z;
    }

    /** toYRot: south 0, west 90, north 180, east 270. */
    public float m_122435_() {
        return (float) ((data2d & 3) * 90);
    }

    @Override
    public String m_7912_() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    public enum Axis implements StringRepresentable {
        X("x"),
        Y("y"),
        Z("z");

        private final String name;

        Axis(String name) {
            this.name = name;
        }

        /** isVertical */
        public boolean m_122478_() {
            return this == Y;
        }

        @Override
        public String m_7912_() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * AxisDirection in this stub has no step and prints its constant name, unlike Minecraft's,
     * which carries a step of 1 or -1 and prints a description.
     */
    public enum AxisDirection {
        POSITIVE,
        NEGATIVE
    }

    /**
     * Plane in this stub is only iterable, unlike Minecraft's, which is also a Predicate of
     * Direction and has stream and random-pick methods.
     */
    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(List.of(NORTH, EAST, SOUTH, WEST)),
        VERTICAL(List.of(UP, DOWN));

        private final List<Direction> faces;

        Plane(List<Direction> faces) {
            this.faces = faces;
        }

        @Override
        public Iterator<Direction> iterator() {
            return faces.iterator();
        }
    }
}
