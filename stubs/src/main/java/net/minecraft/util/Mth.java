// Stand-in for Minecraft 1.20.1's Mth (the host is served by no registry here).
package net.minecraft.util;

public final class Mth {
    private Mth() {
    }

    /** sin */
    public static float m_14031_(float radians) {
        return (float) Math.sin(radians);
    }

    /** sqrt */
    public static float m_14116_(float value) {
        return (float) Math.sqrt(value);
    }

    /** clamp(float) */
    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    /** clamp(int) */
    public static int m_14045_(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    /** lerp(delta, start, end) */
    public static float m_14179_(float delta, float start, float end) {
        return start + delta * (end - start);
    }
}
