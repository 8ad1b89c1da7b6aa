// Stand-in for Minecraft 1.20.1's Style (the host is served by no registry here).
package net.minecraft.network.chat;

import java.util.Objects;

import net.minecraft.ChatFormatting;

/** How text is drawn; here only its colour. */
public final class Style {
    public static final Style f_131099_ = new Style(null);

    private final Integer color;

    private Style(Integer color) {
        this.color = color;
    }

    /** withColor(rgb) */
    public Style m_178520_(int rgb) {
        return new Style(rgb & 0xFFFFFF);
    }

    /** applyFormat: a colour formatting sets the colour. */
    public Style m_131157_(ChatFormatting formatting) {
        return formatting.m_126665_() != null ? new Style(formatting.m_126665_()) : this;
    }

    /** The RGB colour, or null when none is set. */
    public Integer getColorValue() {
        return color;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && Objects.equals(s.color, color);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(color);
    }

    @Override
    public String toString() {
        return color == null ? "Style{}" : String.format("Style{color=#%06X}", color);
    }
}
