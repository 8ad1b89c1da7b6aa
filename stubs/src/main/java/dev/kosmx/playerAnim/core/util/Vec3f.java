// Stand-in for playerAnimator's Vec3f (the host is served by no registry here).
package dev.kosmx.playerAnim.core.util;

/** Three floats: a position, a rotation (radians) or a scale. */
public final class Vec3f {
    private final float x, y, z;

    public Vec3f(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }

    @Override
    public String toString() {
        return "Vec3f[" + x + ", " + y + ", " + z + "]";
    }
}
