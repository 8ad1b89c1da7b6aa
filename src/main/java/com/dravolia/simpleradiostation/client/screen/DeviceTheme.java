package com.dravolia.simpleradiostation.client.screen;

import com.dravolia.simpleradiostation.station.StationKind;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Visual identity of each device screen: the title, the colors and the panel
 * icon.
 *
 * <p>All icons are pixel art on a grid of {@link #ICON_SCALE}-sized px units
 * (origin at the top-left).</p>
 */
public enum DeviceTheme {
    /**
     * Only the two entries with six arguments set their own LCD colors; the others get 0 for both,
     * which means no LCD.
     */
    WALKIE_TALKIE("walkie_talkie", 0xFFF59B4D, 0xFFE8742A, 0xFFB8561C),
    DESK_RADIO("desk_radio", 0xFFD9DEE4, 0xFFAEB5BE, 0xFF7F8892),
    INTENSIFIER("intensifier", 0xFFF7D35A, 0xFFE8B923, 0xFFB88A12),
    INFERNAL_INTENSIFIER("infernal_intensifier", 0xFFF7D35A, 0xFFFF3B30, 0xFF9A2A24, 0xFF0B0B0C, 0xFFFF3B30),
    FINAL_INTENSIFIER("final_intensifier", 0xFFC792FF, 0xFF4AEDD9, 0xFF7A5A9E, 0xFF0B0B0C, 0xFFC792FF),
    DISC_RECORDER("disc_recorder", 0xFFC9A6F0, 0xFF9A6BD6, 0xFF5E3A8A);

    /** Icon size: 14×16 px. */
    public static final int ICON_W = 28;
    /**
     * 28×32 screen px equals the 14×16 px grid times ICON_SCALE 2. Changing ICON_SCALE without
     * these lets the icons spill past the area.
     */
    public static final int ICON_H = 32;
    private static final int ICON_SCALE = 2;

    /* ---- icon palette (0xFFRRGGBB) ---- */
    private static final int SILVER_L = 0xFFD9DEE4;
    private static final int SILVER_M = 0xFFAEB5BE;
    private static final int SILVER_D = 0xFF7F8892;
    private static final int SILVER_O = 0xFF565D66;
    private static final int CHARCOAL = 0xFF383C42;
    private static final int CHARCOAL_O = 0xFF1B1D20;
    private static final int BLACK = 0xFF1F2226;
    private static final int SLOT = 0xFF101214;
    private static final int GRAPHITE = 0xFF5C636B;
    private static final int SCREEN_GRAY = 0xFF9AA0A6;
    private static final int GOLD = 0xFFE8B923;
    private static final int GOLD_D = 0xFFB88A12;
    private static final int GOLD_L = 0xFFF7D35A;
    private static final int DIAMOND_L = 0xFFA1FBE8;
    private static final int DIAMOND_D = 0xFF1AAAA7;

    private final String key;

    /** Light accent color. */
    public final int accentLight;
    /** Main accent color. */
    public final int accent;
    /** Dark accent color. */
    public final int accentDark;
    /** LCD background in devices without their own painted LCD (0 = none). */
    public final int lcdBackground;
    /** LCD text/indicator color in devices without their own painted LCD. */
    public final int lcdText;

    DeviceTheme(String key, int accentLight, int accent, int accentDark) {
        // 0 for both LCD colors is the "none" value that lcdBackground documents.
        this(key, accentLight, accent, accentDark, 0, 0);
    }

    DeviceTheme(String key, int accentLight, int accent, int accentDark, int lcdBackground, int lcdText) {
        this.key = key;
        this.accentLight = accentLight;
        this.accent = accent;
        this.accentDark = accentDark;
        this.lcdBackground = lcdBackground;
        this.lcdText = lcdText;
    }

    /** The theme of a {@link StationKind} intensifier. */
    public static DeviceTheme forStation(StationKind kind) {
        // The switch has no default, so a new StationKind constant will not compile until it is
        // mapped here.
        return switch (kind) {
            case COMMON -> INTENSIFIER;
            case INFERNAL -> INFERNAL_INTENSIFIER;
            case FINAL -> FINAL_INTENSIFIER;
        };
    }

    /** {@code true} for the three intensifier kinds. */
    public boolean isIntensifier() {
        return this == INTENSIFIER || this == INFERNAL_INTENSIFIER || this == FINAL_INTENSIFIER;
    }

    /** The translated device name. */
    public Component title() {
        return Component.m_237115_("screen.simple_radio_station.title." + key);
    }

    /** Draws the device at the given top-left corner of an {@link #ICON_W}×{@link #ICON_H} area. */
    public void drawIcon(GuiGraphics g, int x, int y) {
        // These offsets are added before scaling, so they are screen px, not icon px; x + 5 is two
        // and a half icon px. The walkie is 9 icon px wide (18 screen px), and (28 - 18) / 2 = 5
        // centers it. The 14×14 disc is 28 screen px tall, and y + 2 centers it in 32.
        switch (this) {
            case WALKIE_TALKIE -> walkie(g, x + 5, y);
            case DESK_RADIO -> radio(g, x, y + 7);
            case INTENSIFIER -> tower(g, x + 1, y, SILVER_L, SILVER_D);
            case INFERNAL_INTENSIFIER -> tower(g, x + 1, y, GOLD_L, GOLD_D);
            case FINAL_INTENSIFIER -> tower(g, x + 1, y, DIAMOND_L, DIAMOND_D);
            case DISC_RECORDER -> disc(g, x, y + 2);
        }
    }

    /** The walkie-talkie: dark antenna and body, speaker grille and an accent band on the side. */
    private void walkie(GuiGraphics g, int x, int y) {
        // Later rects paint over earlier ones, so the outline must come before the body and the
        // screen before the slots.
        rect(g, x, y, 2, 0, 2, 4, BLACK); // antenna
        // Body: outline + body
        rect(g, x, y, 1, 3, 8, 13, CHARCOAL_O);
        rect(g, x, y, 2, 4, 6, 11, CHARCOAL);
        // Screen and speaker slots
        rect(g, x, y, 2, 5, 6, 3, SCREEN_GRAY);
        for (int row = 9; row <= 13; row += 2) {
            rect(g, x, y, 3, row, 4, 1, SLOT);
        }
        // Accent band on the left side
        rect(g, x, y, 0, 8, 1, 3, accent);
        // Repaints only the top pixel of the band, after the full band is drawn.
        rect(g, x, y, 0, 8, 1, 1, accentLight);
    }

    /** The desk radio: handle, body and the round silver speaker. */
    private void radio(GuiGraphics g, int x, int y) {
        // Handle
        rect(g, x, y, 8, 0, 4, 1, GRAPHITE);
        rect(g, x, y, 8, 0, 1, 2, GRAPHITE);
        rect(g, x, y, 11, 0, 1, 2, GRAPHITE);
        // Metal body
        rect(g, x, y, 0, 2, 14, 7, SILVER_O);
        rect(g, x, y, 1, 3, 12, 5, SILVER_M);
        rect(g, x, y, 1, 3, 12, 1, SILVER_L);
        // Round silver speaker: dark holes with metal rim
        for (int row = 0; row < 5; row++) {
            for (int col = 0; col < 5; col++) {
                // This is the distance from the center cell (2, 2). Corners at about 2.83 fall
                // outside 2.4. Edge cells such as (0, 2) at 2.0 are past 1.9, so they become rim.
                // Inner cells alternate hole colors by parity.
                double distance = Math.hypot(col - 2, row - 2);
                if (distance <= 2.4) {
                    int color = distance > 1.9
                            ? SILVER_D
                            : ((col + row) % 2 == 0 ? BLACK : GRAPHITE);
                    rect(g, x, y, 1 + col, 3 + row, 1, 1, color);
                }
            }
        }
        // Tuning display
        rect(g, x, y, 7, 3, 5, 2, BLACK);
        rect(g, x, y, 7, 6, 1, 1, CHARCOAL_O);
        rect(g, x, y, 9, 6, 1, 1, CHARCOAL_O);
        // Feet
        rect(g, x, y, 1, 9, 2, 1, GRAPHITE);
        rect(g, x, y, 11, 9, 2, 1, GRAPHITE);
    }

    /** The intensifier: a two-tone mast with cross-arms widening downwards and a gold base. */
    private void tower(GuiGraphics g, int x, int y, int mastLight, int mastDark) {
        rect(g, x, y, 6, 1, 1, 12, mastLight);
        rect(g, x, y, 7, 1, 1, 12, mastDark);
        rect(g, x, y, 6, 0, 2, 1, BLACK); // tip
        // Cross-arms (graphite), half-widths from top to bottom
        int[] half = {2, 2, 3, 3, 4, 5};
        for (int i = 0; i < half.length; i++) {
            int row = 2 + i * 2;
            rect(g, x, y, 7 - half[i], row, half[i] * 2, 1, GRAPHITE);
        }
        // Foot + base
        rect(g, x, y, 5, 12, 4, 1, BLACK);
        rect(g, x, y, 3, 13, 8, 3, GOLD_D);
        rect(g, x, y, 3, 13, 8, 1, GOLD);
    }

    /** The disc recorder icon: a vinyl with grooves and a colored label. */
    private void disc(GuiGraphics g, int x, int y) {
        for (int row = 0; row < 14; row++) {
            for (int col = 0; col < 14; col++) {
                // A center of 6.5 sits between pixels, so the disc is symmetric over the 14×14
                // grid. Cells beyond 7.0 are skipped and leave the corners undrawn.
                double distance = Math.hypot(col - 6.5, row - 6.5);
                if (distance > 7.0) continue;
                int color;
                if (distance > 6.2) {
                    color = CHARCOAL_O; // rim
                } else if (distance <= 2.2) {
                    color = accent; // label
                } else if (distance <= 2.9) {
                    color = accentDark;
                } else {
                    // Concentric groove lines
                    boolean groove = (int) (distance * 2.0) % 3 == 0;
                    color = groove ? CHARCOAL : BLACK;
                }
                rect(g, x, y, col, row, 1, 1, color);
            }
        }
        // Spindle hole
        rect(g, x, y, 6, 6, 2, 2, SLOT);
    }

    /** Draws a colored rectangle in icon pixels. */
    private static void rect(GuiGraphics g, int x, int y, int px, int py, int w, int h, int color) {
        // Offsets and sizes are in icon px. For example, px 1 and w 2 at x give the span x + 2 ..
        // x + 6.
        g.m_280509_(x + px * ICON_SCALE, y + py * ICON_SCALE, x + (px + w) * ICON_SCALE, y + (py + h) * ICON_SCALE, color);
    }
}
