package com.dravolia.simpleradiostation.client.screen;

import com.dravolia.simpleradiostation.radio.Band;
import com.dravolia.simpleradiostation.radio.RadioFrequency;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Immediate-mode drawing helpers for the device screens: layered panels, recessed
 * insets, item slots, the LCD, the {@code .mp3} disc label tag and LEDs.
 */
public final class ScreenDraw {
    public static final int TEXT = 0xFFE6E8EA;
    public static final int TEXT_DIM = 0xFF9AA0A6;
    /** Red outline marking an input that fails validation. */
    public static final int INVALID = 0xFFE0453A;

    private ScreenDraw() {
    }

    /** Metal frame shades: light, mid, dark and outline. */
    private static final int SILVER_L = 0xFFD9DEE4;
    private static final int SILVER_M = 0xFFAEB5BE;
    private static final int SILVER_D = 0xFF7F8892;
    private static final int SILVER_O = 0xFF565D66;
    private static final int GRAPHITE = 0xFF3B4046;
    private static final int GRAPHITE_L = 0xFF5C636B;
    private static final int GRAPHITE_D = 0xFF30353A;
    /** Dark outline drawn around recessed parts. */
    private static final int PLASTIC_O = 0xFF141619;

    /** LCD background while the screen is on. */
    private static final int LCD_ON = 0xFF9AA0A6;
    private static final int LCD_OFF = 0xFF4B5056;
    private static final int LCD_TEXT = 0xFF101214;
    /** Lit LED colour. */
    private static final int LED_GREEN = 0xFF3DDC54;
    /** Unlit LED colour. */
    private static final int LED_OFF = 0xFF5A2A26;

    /** Width of the metal frame {@link #panel} draws around the device face. */
    public static final int FRAME = 4;

    /**
     * Paints in order so each layer overwrites the last: outline, mid fill, top and left
     * highlight, then bottom and right shadow. The right shadow starts at y + 2 so the top-right
     * corner keeps the highlight.
     */
    public static void panel(GuiGraphics g, Font font, int x, int y, int w, int h, DeviceTheme t, Component title) {
        g.m_280509_(x, y, x + w, y + h, SILVER_O);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, SILVER_M);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + 2, SILVER_L);
        g.m_280509_(x + 1, y + 1, x + 2, y + h - 1, SILVER_L);
        g.m_280509_(x + 1, y + h - 2, x + w - 1, y + h - 1, SILVER_D);
        g.m_280509_(x + w - 2, y + 2, x + w - 1, y + h - 1, SILVER_D);
        // inner face: dark outline, graphite fill and a darker top line
        int fw = ScreenDraw.FRAME;
        // The outline sits one pixel outside the face, so with FRAME = 4 the face starts 4px in
        // and its outline starts 3px in.
        g.m_280509_(x + fw - 1, y + fw - 1, x + w - fw + 1, y + h - fw + 1, PLASTIC_O);
        g.m_280509_(x + fw, y + fw, x + w - fw, y + h - fw, GRAPHITE);
        g.m_280509_(x + fw, y + fw, x + w - fw, y + fw + 1, GRAPHITE_D);
        // corner screws
        for (int[] s : new int[][]{{1, 1}, {w - 3, 1}, {1, h - 3}, {w - 3, h - 3}}) {
            g.m_280509_(x + s[0], y + s[1], x + s[0] + 2, y + s[1] + 2, SILVER_O);
        }
        // Accent bar 2px wide and 8px tall, with a lighter top pixel. The title starts 3px past
        // the bar at the same y.
        g.m_280509_(x + fw + 3, y + 7, x + fw + 5, y + 15, t.accent);
        g.m_280509_(x + fw + 3, y + 7, x + fw + 5, y + 8, t.accentLight);
        g.m_280614_(font, title, x + fw + 8, y + 7, ScreenDraw.TEXT, false);
    }

    /** A recessed well: dark outline, dark fill and a lighter bottom edge. */
    public static void inset(GuiGraphics g, int x, int y, int w, int h) {
        g.m_280509_(x - 1, y - 1, x + w + 1, y + h + 1, PLASTIC_O);
        g.m_280509_(x, y, x + w, y + h, GRAPHITE_D);
        g.m_280509_(x, y + h - 1, x + w, y + h, GRAPHITE_L);
    }

    /**
     * A {@code size} x {@code size} metal tray with accent-coloured corner screws and a
     * dark ring around the centred 18px item slot.
     */
    public static void slotFrame(GuiGraphics g, int x, int y, int size, DeviceTheme t) {
        g.m_280509_(x, y, x + size, y + size, SILVER_O);
        g.m_280509_(x + 1, y + 1, x + size - 1, y + size - 1, SILVER_M);
        g.m_280509_(x + 1, y + 1, x + size - 1, y + 2, SILVER_L);
        g.m_280509_(x + 1, y + 1, x + 2, y + size - 1, SILVER_L);
        g.m_280509_(x + 1, y + size - 2, x + size - 1, y + size - 1, SILVER_D);
        g.m_280509_(x + size - 2, y + 2, x + size - 1, y + size - 1, SILVER_D);
        // accent-coloured corner screws
        for (int[] c : new int[][]{{1, 1}, {size - 3, 1}, {1, size - 3}, {size - 3, size - 3}}) {
            g.m_280509_(x + c[0], y + c[1], x + c[0] + 2, y + c[1] + 2, t.accent);
        }
        // dark ring around the centred slot
        int inner = (size - 18) / 2;
        g.m_280509_(x + inner - 1, y + inner - 1, x + inner + 19, y + inner + 19, PLASTIC_O);
    }

    /**
     * The pocket an item sits in: a light lip at the lower right, a dark contour and a
     * grey pocket.
     */
    public static void slot(GuiGraphics g, int x, int y) {
        g.m_280509_(x, y, x + 18, y + 18, GRAPHITE_L);  // lip catching the light
        // Painted over the 18px lip but 1px smaller, so only the lip's bottom row and right column
        // stay light.
        g.m_280509_(x, y, x + 17, y + 17, PLASTIC_O);   // dark contour
        g.m_280509_(x + 1, y + 1, x + 17, y + 17, 0xFF8B8B8B); // pocket
    }

    /** LCD display. {@code on = false} draws the switched-off panel. */
    public static void lcd(GuiGraphics g, Font font, int x, int y, int w, int h,
                           int value, Band band, boolean on, Component offText) {
        // Passing 0, 0 makes both colours fall back to the standard LCD ones.
        lcd(g, font, x, y, w, h, value, band, on, offText, 0, 0);
    }

    /**
     * {@code background} and {@code text} override the LCD colours; {@code 0} keeps
     * the standard LCD colours.
     */
    public static void lcd(GuiGraphics g, Font font, int x, int y, int w, int h,
                           int value, Band band, boolean on, Component offText, int background, int text) {
        // 0 means "keep the default", so fully transparent black cannot be chosen as a custom
        // colour.
        int textColor = text != 0 ? text : LCD_TEXT;
        g.m_280509_(x - 1, y - 1, x + w + 1, y + h + 1, SILVER_O);   // silver bezel
        // This is only a 1px line above the bezel. The other sides get no dark rim.
        g.m_280509_(x - 2, y - 2, x + w + 2, y - 1, PLASTIC_O);      // dark inner rim
        g.m_280509_(x, y, x + w, y + h, !on ? LCD_OFF : background != 0 ? background : LCD_ON);
        if (!on) {
            // Drawn regardless of `background`: a screen that is off has no colour left.
            if (offText != null) {
                // Centred on an assumed 8px line height. The text uses the lit background colour
                // so it stands out against LCD_OFF.
                g.m_280614_(font, offText,
                        x + (w - font.m_92852_(offText)) / 2, y + (h - 8) / 2, LCD_ON, false);
            }
            return;
        }
        // scanlines: slightly darker row every 3rd px, skipped on a custom background
        for (int sy = y + 2; background == 0 && sy < y + h - 1; sy += 3) {
            g.m_280509_(x + 1, sy, x + w - 1, sy + 1, 0xFF939AA0);
        }
        // frequency at 1.5x on the left, band name at normal size on its right
        String freq = RadioFrequency.formatValue(value);
        String tag = band.name();
        float s = 1.5f;
        // The scaled width is rounded to whole pixels, so a 30px string becomes 45px. total adds a
        // 4px gap and the unscaled band width.
        int freqW = Math.round(font.m_92895_(freq) * s);
        int total = freqW + 4 + font.m_92895_(tag);
        int tx = x + (w - total) / 2;
        // The scaled glyph height is round(7 * 1.5) = 11, so the row is centred on 11px rather
        // than 7.
        int ty = y + (h - Math.round(7 * s)) / 2;
        // freq is drawn at 0,0 inside the translated, 1.5x-scaled pose. The pose is restored
        // before the band tag, which is drawn in screen coordinates.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(tx, ty, 0);
        g.m_280168_().m_85841_(s, s, 1f);
        g.m_280056_(font, freq, 0, 0, textColor, false);
        g.m_280168_().m_85849_();
        // band, at full size, hung from the scaled row's bottom so both share a baseline
        g.m_280056_(font, tag, tx + freqW + 4, ty + Math.round(7 * s) - 7,
                textColor, false);
    }

    /** The {@code .mp3} disc label: a mini colored tag in the accent color. */
    public static void tag(GuiGraphics g, Font font, int x, int y, int w, int h,
                           String text, DeviceTheme t) {
        g.m_280509_(x, y, x + w, y + h, t.accentDark);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, t.accent);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + 2, t.accentLight);
        // Desk-radio tags use the LCD text colour, other themes a near-black.
        int col = t == DeviceTheme.DESK_RADIO ? LCD_TEXT : 0xFF1B1D20;
        // Adding 1 before halving rounds the left offset up when w minus the text width is odd.
        g.m_280056_(font, text, x + (w - font.m_92895_(text) + 1) / 2, y + (h - 7) / 2, col, false);
    }

    /** Status LED: green with a highlight when on, dark when off. */
    public static void led(GuiGraphics g, int x, int y, boolean on) {
        // The LED is 6x6: a 1px dark outline around a 4x4 lamp, plus a 2x1 highlight at the
        // top-left when lit.
        g.m_280509_(x, y, x + 6, y + 6, PLASTIC_O);
        g.m_280509_(x + 1, y + 1, x + 5, y + 5, on ? LED_GREEN : LED_OFF);
        if (on) {
            g.m_280509_(x + 1, y + 1, x + 3, y + 2, 0xFFB8F5C2);
        }
    }

    /** 1px outline just outside a rect. */
    public static void highlight(GuiGraphics g, int x, int y, int w, int h, int color) {
        // The top and bottom strips span w + 2 so they cover the corners. The side strips only
        // cover the h rows between them.
        g.m_280509_(x - 1, y - 1, x + w + 1, y, color);
        g.m_280509_(x - 1, y + h, x + w + 1, y + h + 1, color);
        g.m_280509_(x - 1, y, x, y + h, color);
        g.m_280509_(x + w, y, x + w + 1, y + h, color);
    }
}
