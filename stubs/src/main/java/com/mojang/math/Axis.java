// Stand-in for Minecraft 1.20.1's Axis (the host is served by no registry here).
package com.mojang.math;

import org.joml.Quaternionf;

/** A rotation axis that turns angles into quaternions. */
@FunctionalInterface
public interface Axis {
    /** XP */
    Axis f_252529_ = radians -> new Quaternionf().rotationX(radians);
    /** YP */
    Axis f_252436_ = radians -> new Quaternionf().rotationY(radians);
    /** ZP */
    Axis f_252403_ = radians -> new Quaternionf().rotationZ(radians);

    /** rotation, in radians */
    Quaternionf m_252961_(float radians);

    /** rotationDegrees */
    default Quaternionf m_252977_(float degrees) {
        return m_252961_((float) Math.toRadians(degrees));
    }
}
