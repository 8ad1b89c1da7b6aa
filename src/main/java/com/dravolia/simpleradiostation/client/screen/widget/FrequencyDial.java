package com.dravolia.simpleradiostation.client.screen.widget;

import com.dravolia.simpleradiostation.radio.RadioFrequency;

import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * A draggable FM rotary knob. The knob rotates one full turn per 1.00 FM: 100
 * frequency steps per revolution. Dragging turns it with a circular gesture, and
 * release {@link #onCommit commits}.
 */
public class FrequencyDial extends AbstractWidget {
    /** 100 FM steps = 1.00 = one full knob revolution. */
    private static final int STEPS_PER_TURN = 100;
    /** Register ticks drawn around the rim. */
    private static final int TICKS = 12;

    private final IntConsumer onChange;
    private final Runnable onCommit;
    private int value;
    private boolean draggingDial;
    private double lastAngle;
    /** Fractional steps carried between drag events. */
    private double pendingSteps;
    /** Indicator colour; a screen can re-tint the dial to its theme. */
    private int accent = 0xFFE03C3C;

    public FrequencyDial(int x, int y, int diameter,
                         Component message,
                         IntConsumer onChange,
                         Runnable onCommit) {
        super(x, y, diameter, diameter, message);
        this.onChange = onChange;
        this.onCommit = onCommit;
        // Usage hint; the circular drag itself is handled in the mouse events.
        m_257544_(Tooltip.m_257550_(Component.m_237115_("screen.simple_radio_station.dial_hint")));
    }

    public int getValue() {
        return value;
    }

    /** External sync (hardware state); never fires {@code onChange}. */
    public void setValue(int value) {
        this.value = RadioFrequency.clamp(value);
    }

    /** The indicator colour, so the dial can match a screen's theme. */
    public void setAccent(int color) {
        this.accent = color;
    }

    /** Whether the current mouse press started a dial gesture. */
    public boolean isDraggingDial() {
        return draggingDial;
    }

    private void step(int deltaFm) {
        value = RadioFrequency.wrap(value + deltaFm);
        onChange.accept(value);
    }

    private double centerX() {
        return m_252754_() + f_93618_ / 2.0;
    }

    private double centerY() {
        return m_252907_() + f_93619_ / 2.0;
    }

    /** A press on the dial starts a drag gesture. */
    @Override
    public void m_5716_(double mouseX, double mouseY) {
        draggingDial = true;
        // The next drag event diffs against this angle. pendingSteps is reset so a fraction left
        // over from an earlier gesture does not carry into this one.
        lastAngle = Math.atan2(mouseY - centerY(), mouseX - centerX());
        pendingSteps = 0;
    }

    @Override
    protected void m_7212_(double mouseX, double mouseY, double dragX, double dragY) {
        if (!draggingDial) {
            return;
        }

        double angle = Math.atan2(mouseY - centerY(), mouseX - centerX());
        double delta = angle - lastAngle;
        // atan2 jumps by 2π where it crosses ±π. Folding delta back into [-π, π] stops that seam
        // from reading as an almost-full turn.
        if (delta > Math.PI) {
            delta -= Math.PI * 2.0;
        }
        if (delta < -Math.PI) {
            delta += Math.PI * 2.0;
        }
        lastAngle = angle;

        // A quarter turn (π/2) adds 25 steps, which is 0.25.
        pendingSteps += delta / (Math.PI * 2.0) * STEPS_PER_TURN;
        // The cast truncates toward zero, so the remainder keeps its sign. Slow drags build up
        // across events instead of being lost.
        int wholeSteps = (int) pendingSteps;
        if (wholeSteps != 0) {
            pendingSteps -= wholeSteps;
            step(wholeSteps);
        }
    }

    /** Fires the committed value when a dial drag ends. */
    @Override
    public void m_7691_(double mouseX, double mouseY) {
        // The guard means a release without a dial gesture never commits, and each gesture commits
        // only once.
        if (draggingDial) {
            draggingDial = false;
            onCommit.run();
        }
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollY) {
        if (!f_93623_ || !f_93624_ || scrollY == 0.0) {
            return false;
        }
        // scroll up = retune +, modifiers give coarse jumps
        int delta = Screen.m_96637_() ? 1000 : Screen.m_96638_() ? 100 : 1;
        step(scrollY > 0 ? delta : -delta);
        onCommit.run();
        return true;
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int cx = m_252754_() + f_93618_ / 2;
        int cy = m_252907_() + f_93619_ / 2;
        int r = f_93618_ / 2;

        // dark rim, knob face, then the inner hub
        disk(g, cx, cy, r, 0xFF1A1C1E);
        int face = !f_93623_ ? 0xFF4A4D50 : m_198029_() ? 0xFF9AA0A6 : 0xFF7E848A;
        disk(g, cx, cy, r - 2, face);
        disk(g, cx, cy, r - 6, f_93623_ ? 0xFF6A7076 : 0xFF404346);

        // register ticks at the rim, turning with the value
        double home = (value % STEPS_PER_TURN) / (double) STEPS_PER_TURN * Math.PI * 2 - Math.PI / 2;
        for (int i = 0; i < TICKS; i++) {
            double a = home + i * Math.PI * 2 / TICKS;
            int tx = cx + (int) Math.round(Math.cos(a) * (r - 4));
            int ty = cy + (int) Math.round(Math.sin(a) * (r - 4));
            g.m_280509_(tx, ty, tx + 1, ty + 1, 0xFF2B2E31);
        }

        // pointer from the centre along the current angle
        int pointer = f_93623_ ? accent : 0xFF55595E;
        // Draws 2x2 dots, one pixel apart, from the centre out to the hub radius r - 6.
        for (int t = 0; t <= r - 6; t++) {
            int px = cx + (int) Math.round(Math.cos(home) * t);
            int py = cy + (int) Math.round(Math.sin(home) * t);
            g.m_280509_(px, py, px + 2, py + 2, pointer);
        }
    }

    /** A filled circle, drawn as one horizontal line per row. */
    private static void disk(GuiGraphics graphics, int cx, int cy, int r, int color) {
        for (int dy = -r; dy <= r; dy++) {
            // half is the row's half-width, computed in double and floored. The + 1 below makes
            // the row cover cx - half through cx + half.
            int half = (int) Math.sqrt((double) r * r - (double) dy * dy);
            graphics.m_280509_(cx - half, cy + dy, cx + half + 1, cy + dy + 1, color);
        }
    }

    /** Sighted users get the tooltip; narrators get the dial's message. */
    @Override
    protected void m_168797_(NarrationElementOutput output) {
        m_168802_(output);
    }
}
