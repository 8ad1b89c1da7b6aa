// Stand-in for Minecraft 1.20.1's PoseStack (the host is served by no registry here).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** A stack of poses: the position matrix and the normal matrix that go with it. */
public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.addLast(new Pose(new Matrix4f(), new Matrix3f()));
    }

    /** translate */
    public void m_252880_(float x, float y, float z) {
        poses.getLast().pose.translate(x, y, z);
    }

    /** scale: a uniform scale leaves the normals alone unless it flips them. */
    public void m_85841_(float x, float y, float z) {
        Pose pose = poses.getLast();
        pose.pose.scale(x, y, z);
        if (x == y && y == z) {
            if (x < 0) pose.normal.scale(-1f);
            return;
        }
        float ix = 1f / x, iy = 1f / y, iz = 1f / z;
        float norm = (float) (1.0 / Math.cbrt(ix * iy * iz));
        pose.normal.scale(norm * ix, norm * iy, norm * iz);
    }

    /** mulPose */
    public void m_252781_(Quaternionf rotation) {
        Pose pose = poses.getLast();
        pose.pose.rotate(rotation);
        pose.normal.rotate(rotation);
    }

    /** pushPose */
    public void m_85836_() {
        Pose last = poses.getLast();
        poses.addLast(new Pose(new Matrix4f(last.pose), new Matrix3f(last.normal)));
    }

    /** popPose */
    public void m_85849_() {
        if (poses.size() == 1) throw new IllegalStateException("popPose with no pose pushed");
        poses.removeLast();
    }

    /** last */
    public Pose m_85850_() {
        return poses.getLast();
    }

    public static final class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        /** pose */
        public Matrix4f m_252922_() {
            return pose;
        }
    }
}
