// Stand-in for Minecraft 1.20.1's BufferBuilder (the host is served by no registry here).
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joml.Matrix4f;

/**
 * A vertex buffer that keeps what was drawn into it, so a run can read it: the vertices, and the
 * whole parts (a model bone, a block) that the stand-in host draws without vertices of their own.
 */
public class BufferBuilder implements VertexConsumer {
    /** A finished vertex: position, colour as 0xAARRGGBB and packed light. */
    public record Vertex(double x, double y, double z, int color, int light) {}

    /** A named part drawn with this pose, light, overlay and colour (0xAARRGGBB). */
    public record Part(String name, Matrix4f pose, int light, int overlay, int color) {}

    private final List<Vertex> vertices = new ArrayList<>();
    private final List<Part> parts = new ArrayList<>();
    private double x, y, z;
    private int color = 0xFFFFFFFF;
    private int light;

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    @Override
    public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
        this.color = (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
        return this;
    }

    @Override
    public VertexConsumer m_85969_(int packedLight) {
        this.light = packedLight;
        return this;
    }

    @Override
    public void m_5752_() {
        vertices.add(new Vertex(x, y, z, color, light));
        color = 0xFFFFFFFF;
        light = 0;
    }

    /** Records a whole part; the pose is copied as it is now. */
    public void part(String name, Matrix4f pose, int light, int overlay, int color) {
        parts.add(new Part(name, new Matrix4f(pose), light, overlay, color));
    }

    public List<Vertex> vertices() {
        return Collections.unmodifiableList(vertices);
    }

    public List<Part> parts() {
        return Collections.unmodifiableList(parts);
    }
}
