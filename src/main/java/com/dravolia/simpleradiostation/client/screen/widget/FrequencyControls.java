package com.dravolia.simpleradiostation.client.screen.widget;

import com.dravolia.simpleradiostation.client.screen.DeviceTheme;
import com.dravolia.simpleradiostation.radio.RadioFrequency;

import java.util.function.IntConsumer;
import java.util.function.UnaryOperator;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * The frequency control block: the {@link FrequencyDial} on the left, a
 * {@link FrequencyField} and six adjust buttons stacked on the right. Every path that
 * changes the value ends at {@code onPreview}, so the live tuning works the same
 * whether you type, click, scroll or drag.
 */
public class FrequencyControls {
    /**
     * Steps are in hundredths and match STEP_LABELS index for index: -100 is -1 and 1 is +0.01.
     */
    private static final int[] STEPS = {-100, -10, -1, 1, 10, 100};
    private static final String[] STEP_LABELS = {"-1", "-0.1", "-0.01", "+0.01", "+0.1", "+1"};
    /** Row height and spacing of the field and buttons, in px. */
    public static final int ROW_H = 14, GAP = 2;
    private final FrequencyDial dial;
    private final FrequencyField field;
    private final Button[] stepButtons = new Button[STEPS.length];
    private final IntConsumer onPreview;
    private final IntConsumer onCommit;
    private int value;

    /**
     * @param dialX/dialY        the dial's top-left corner
     * @param dialSize           the dial's diameter
     * @param colX/colY/colW     left and top of the field+buttons column, and its width
     * @param fieldW             the field's width, on the same grid as the buttons
     * @param add                registers each widget with the screen
     * @param onPreview          fires on every frequency change (live preview)
     * @param onCommit           fires when a change should persist (button click, dial
     *                           release or scroll — not per drag tick, and not while typing:
     *                           the value is only a draft until Enter)
     */
    public FrequencyControls(Font font, DeviceTheme theme,
                             int dialX, int dialY, int dialSize,
                             int colX, int colY, int colW, int fieldW,
                             IntConsumer onPreview, IntConsumer onCommit,
                             UnaryOperator<AbstractWidget> add) {
        this.onPreview = onPreview;
        this.onCommit = onCommit;
        // The commit lambda reads the field `value`. onDialStep has already updated it by the time
        // the dial is released or scrolled.
        this.dial = (FrequencyDial) add.apply(new FrequencyDial(dialX, dialY, dialSize,
                Component.m_237115_("screen.simple_radio_station.dial"),
                this::onDialStep, () -> onCommit.accept(value)));
        dial.setAccent(theme.accent);
        // EditBox is an AbstractWidget subtype, so `add` — declared UnaryOperator<AbstractWidget>
        // to accept the dial — applies directly here too.
        this.field = (FrequencyField) add.apply(new FrequencyField(font, colX, colY, fieldW, ROW_H, v -> {
            value = v;
            dial.setValue(v);
            onPreview.accept(v);
            onCommit.accept(v);
        }));
        // button grid under the field
        int bw = (colW - 2 * GAP) / 3, by = colY + ROW_H + 2 * GAP;
        for (int i = 0; i < STEPS.length; i++) {
            int step = STEPS[i];
            // setValue clamps after wrap. Preview and commit then read the stored value, so both
            // see the clamped result.
            stepButtons[i] = (Button) add.apply(Button.m_253074_(Component.m_237113_(STEP_LABELS[i]), b -> {
                        setValue(RadioFrequency.wrap(value + step));
                        onPreview.accept(value);
                        onCommit.accept(value);
                    })
                    .m_252987_(colX + (i % 3) * (bw + GAP), by + (i / 3) * (ROW_H + GAP), bw, ROW_H)
                    .m_253136_());
        }
    }

    /**
     * This does not commit. The dial commits on release or scroll through its own callback.
     */
    private void onDialStep(int v) {
        value = v;
        field.showValue(v); // turning the dial overwrites the field text
        onPreview.accept(v);
    }

    /** Height reserved for the controls: {@code 3 * (ROW_H + GAP) + GAP}. */
    public static int height() {
        // Covers the field row plus two button rows. With ROW_H 14 and GAP 2 this is 50px.
        return 3 * (ROW_H + GAP) + GAP;
    }

    public int value() {
        return value;
    }

    /** Sync from outside (hardware state). Never clobbers a frequency being typed. */
    public void setValue(int value) {
        this.value = RadioFrequency.clamp(value);
        dial.setValue(this.value);
        if (!field.m_93696_()) {
            field.showValue(this.value);
        }
    }

    public void setActive(boolean active) {
        dial.f_93623_ = active;
        field.m_94186_(active);
        for (Button b : stepButtons) {
            b.f_93623_ = active;
        }
        // Dropping focus stops keyPressed from forwarding keys to a disabled field.
        if (!active && field.m_93696_()) {
            field.m_93692_(false);
        }
    }

    /** Only ever true after a press that the dial itself accepted. */
    public boolean isDragging() {
        return dial.isDraggingDial();
    }

    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Route drags to the dial only while it is being turned.
        return dial.isDraggingDial() && dial.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    public void mouseReleased(double mouseX, double mouseY) {
        if (dial.isDraggingDial()) {
            dial.m_7691_(mouseX, mouseY);
        }
    }

    /**
     * Forwards keys to the focused field. Enter commits and, on success, runs
     * {@code clearScreenFocus}.
     */
    public boolean keyPressed(int keyCode, int scanCode, int modifiers, Runnable clearScreenFocus) {
        if (!field.m_93696_() || keyCode == GLFW.GLFW_KEY_ESCAPE) {
            return false; // Esc falls through to the screen
        }
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            // If the parse fails, the field keeps focus and its text, which is now flagged
            // invalid.
            if (field.commit()) {
                field.m_93692_(false); // commit already synced the value through onCommit
                clearScreenFocus.run();
            }
        } else {
            field.m_7933_(keyCode, scanCode, modifiers);
        }
        // Every other key is consumed while the field is focused, so the screen does not act on
        // it.
        return true;
    }

    /** While unfocused, mirror external value changes into the display. */
    public void tick() {
        // Comparing the text first means the field is rewritten only when the shown string
        // actually differs.
        if (!field.m_93696_() && !field.m_94155_().equals(RadioFrequency.formatValue(value))) {
            // reflect hardware-driven changes; never clobber a live typed draft
            field.showValue(value);
        }
    }
}
