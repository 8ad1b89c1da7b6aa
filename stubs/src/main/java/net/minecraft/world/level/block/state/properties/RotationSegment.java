// Stand-in for Minecraft 1.20.1's RotationSegment (the host is served by no registry here).
package net.minecraft.world.level.block.state.properties;

public final class RotationSegment {
    private RotationSegment() {
    }

    /** Degrees to the nearest of 16 segments (0 = south, clockwise). */
    public static int m_246374_(float degrees) {
        return Math.floorMod(Math.round(degrees / 22.5F), 16);
    }

    /** A segment back to degrees. */
    public static float m_245107_(int segment) {
        return segment * 22.5F;
    }
}
