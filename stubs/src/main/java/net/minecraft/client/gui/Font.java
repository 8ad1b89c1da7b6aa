// Stand-in for Minecraft 1.20.1's Font (the host is served by no registry here).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix4f;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;

/** The game font, measured as every character 6 px wide and lines 9 px high. */
public class Font {
    public static final int CHAR_WIDTH = 6;

    /** lineHeight */
    public final int f_92713_ = 9;

    /** width of a string */
    public int m_92895_(String text) {
        return text.length() * CHAR_WIDTH;
    }

    /** width of a text */
    public int m_92852_(FormattedText text) {
        return m_92895_(text.getString());
    }

    /** plainSubstrByWidth: the longest start of the string that fits in maxWidth. */
    public String m_92834_(String text, int maxWidth) {
        int chars = Math.max(0, Math.min(text.length(), maxWidth / CHAR_WIDTH));
        return text.substring(0, chars);
    }

    /** substrByWidth: the start of the text that fits in maxWidth. */
    public FormattedText m_92854_(FormattedText text, int maxWidth) {
        return FormattedText.m_130775_(m_92834_(text.getString(), maxWidth));
    }

    /**
     * drawInBatch: draws text in the world at (x, y) under the matrix into the buffer of the
     * display mode's text type. The stand-in keeps the text as one part named by it; returns the
     * x where the text ends.
     */
    public int m_271703_(String text, float x, float y, int color, boolean dropShadow, Matrix4f matrix,
                         MultiBufferSource bufferSource, Font.DisplayMode displayMode, int backgroundColor,
                         int packedLight) {
        VertexConsumer buffer = bufferSource.m_6299_(RenderType.text(displayMode.typeName));
        if (buffer instanceof BufferBuilder builder) {
            // A colour given without alpha is drawn opaque.
            int argb = (color & 0xFC000000) == 0 ? color | 0xFF000000 : color;
            builder.part(text, new Matrix4f(matrix).translate(x, y, 0f), packedLight, OverlayTexture.f_118083_, argb);
        }
        return (int) x + m_92895_(text);
    }

    /** drawInBatch for a component: its text, as above. */
    public int m_272077_(Component text, float x, float y, int color, boolean dropShadow, Matrix4f matrix,
                         MultiBufferSource bufferSource, Font.DisplayMode displayMode, int backgroundColor,
                         int packedLight) {
        return m_271703_(text.getString(), x, y, color, dropShadow, matrix, bufferSource, displayMode,
                backgroundColor, packedLight);
    }

    /** How world text is drawn: normally, through walls, or nudged in front of the face it is on. */
    public enum DisplayMode {
        NORMAL("text"),
        SEE_THROUGH("text_see_through"),
        POLYGON_OFFSET("text_polygon_offset");

        final String typeName;

        DisplayMode(String typeName) {
            this.typeName = typeName;
        }
    }
}
