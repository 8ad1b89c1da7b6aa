// Stand-in for Minecraft 1.20.1's VertexConsumer (the host is served by no registry here).
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/** Takes vertices one attribute at a time; endVertex closes each one. */
public interface VertexConsumer {
    /** vertex */
    VertexConsumer m_5483_(double x, double y, double z);

    /** color, 0-255 channels */
    VertexConsumer m_6122_(int red, int green, int blue, int alpha);

    /** uv2: the packed light */
    VertexConsumer m_85969_(int packedLight);

    /** endVertex */
    void m_5752_();

    /** color, 0-1 channels */
    default VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
        return m_6122_((int) (red * 255f), (int) (green * 255f), (int) (blue * 255f), (int) (alpha * 255f));
    }

    /** vertex, placed by the pose matrix */
    default VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
        Vector4f v = pose.transform(new Vector4f(x, y, z, 1f));
        return m_5483_(v.x(), v.y(), v.z());
    }
}
