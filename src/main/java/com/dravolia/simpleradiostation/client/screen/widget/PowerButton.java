package com.dravolia.simpleradiostation.client.screen.widget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * Power button with a power symbol.
 * Drawn with simple 3D shading and sink-in on press, similar to a physical button.
 */
public class PowerButton extends AbstractButton {

    private static final int OUTLINE = 0xFF141619;
    // Palettes: light edge, base, dark edge, symbol
    private static final int[] ON = {0xFF8CF09C, 0xFF3DDC54, 0xFF1F8A33, 0xFF0F3D18};
    private static final int[] OFF = {0xFFC9483C, 0xFFA83228, 0xFF6E1E18, 0xFF3A0E0B};
    private static final int[] DISABLED = {0xFF4A4F56, 0xFF3A3E44, 0xFF2B2E33, 0xFF1F2226};

    private static final String[] SYMBOL = {
            "...#...",
            ".#.#.#.",
            "#..#..#",
            "#.....#",
            "#.....#",
            ".#...#.",
            "..###..",
    };

    private final Runnable onPress;
    private boolean on;

    public PowerButton(int x, int y, int width, int height, Runnable onPress) {
        super(x, y, width, height, Component.m_237115_("screen.simple_radio_station.power"));
        this.onPress = onPress;
        // Sets the starting tooltip, so the button shows "turn on" before any caller calls setOn.
        setOn(false);
    }

    /**
     * Replaces the tooltip on every call. While on, the tooltip offers "turn off", and while off
     * it offers "turn on".
     */
    public void setOn(boolean on) {
        this.on = on;
        m_257544_(Tooltip.m_257550_(Component.m_237115_(on
                ? "screen.simple_radio_station.turn_off"
                : "screen.simple_radio_station.turn_on")));
    }

    @Override
    public void m_5691_() {
        onPress.run();
    }

    /** Whether the left mouse button is currently held down over the active button. */
    private boolean pressedDown() {
        return this.f_93623_ && this.m_274382_()
                && GLFW.glfwGetMouseButton(Minecraft.m_91087_().m_91268_().m_85439_(),
                GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The disabled palette wins over the on/off state. Every palette is read at indices 0 to
        // 3, so each array needs four entries.
        int[] pal = !this.f_93623_ ? DISABLED : (on ? ON : OFF);
        int x = this.m_252754_();
        int y = this.m_252907_();
        int w = this.f_93618_;
        int h = this.f_93619_;
        boolean down = pressedDown();

        // Each later rectangle paints over the earlier ones. The outline stays only as a 1-pixel
        // border, and the edge strips cover the base's top and bottom rows.
        g.m_280509_(x, y, x + w, y + h, OUTLINE);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, pal[1]);
        // Light edge on top, dark edge at the bottom; swapped while pressed.
        g.m_280509_(x + 1, y + 1, x + w - 1, y + 2, down ? pal[2] : pal[0]);
        g.m_280509_(x + 1, y + h - 2, x + w - 1, y + h - 1, down ? pal[0] : pal[2]);
        // The hover highlight is skipped while pressed. Otherwise it would redraw a light strip
        // just under the dark top edge and undo the sunken look.
        if (this.f_93623_ && this.m_198029_() && !down) {
            g.m_280509_(x + 1, y + 2, x + w - 1, y + 3, pal[0]);  // hover: the top highlight grows
        }

        // The symbol is 7x7 and centred with integer division. For w = 20, (20 - 7) / 2 = 6, so
        // the odd leftover pixel ends up on the right or bottom side.
        int sx = x + (w - SYMBOL[0].length()) / 2;
        int sy = y + (h - SYMBOL.length) / 2 + (down ? 1 : 0);   // push the symbol in with the button
        for (int j = 0; j < SYMBOL.length; j++) {
            for (int i = 0; i < SYMBOL[j].length(); i++) {
                if (SYMBOL[j].charAt(i) == '#') {
                    g.m_280509_(sx + i, sy + j, sx + i + 1, sy + j + 1, pal[3]);
                }
            }
        }
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) {
        this.m_168802_(output);
    }
}
