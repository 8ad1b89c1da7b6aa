package com.dravolia.simpleradiostation.client.screen.widget;

import com.dravolia.simpleradiostation.client.screen.ScreenDraw;
import com.dravolia.simpleradiostation.radio.RadioFrequency;

import java.util.OptionalInt;
import java.util.function.IntConsumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

/**
 * Editable frequency readout. Accepts and displays up to three integer digits and
 * two decimals, then commits through the supplied callback. The caller owns layout
 * and refresh policy.
 */
public class FrequencyField extends EditBox {
    /** Up to three integer digits, then an optional point with up to two digits. */
    private static final String ALLOWED = "\\d{0,3}(\\.\\d{0,2})?";

    private final IntConsumer onCommit;
    private boolean invalid;

    public FrequencyField(Font font, int x, int y, int width, int height, IntConsumer onCommit) {
        super(font, x, y, width, height, Component.m_237115_("screen.simple_radio_station.frequency_field"));
        this.onCommit = onCommit;
        // Six characters fits the longest allowed text: three digits, a point and two decimals.
        m_94199_(6);
        // Only texts matching ALLOWED get through. The pattern also matches "" and a lone point,
        // so those can still be typed.
        m_94153_(s -> s.matches(ALLOWED));
        // Empty text is not flagged while typing, but commit still refuses it.
        m_94151_(text -> invalid = !text.isEmpty() && RadioFrequency.parseValue(text).isEmpty());
        m_257544_(Tooltip.m_257550_(Component.m_237115_("screen.simple_radio_station.field_hint")));
    }

    /** Commit what is typed; returns true if it parsed (and was applied). */
    public boolean commit() {
        OptionalInt value = RadioFrequency.parseValue(m_94155_());
        // A parse failure and a value outside 0..99999 both keep the typed text and return false.
        if (value.isEmpty() || value.getAsInt() < RadioFrequency.MIN || value.getAsInt() > RadioFrequency.MAX) {
            invalid = true;
            return false;
        }
        invalid = false;
        showValue(value.getAsInt());
        onCommit.accept(value.getAsInt());
        return true;
    }

    public boolean isInvalid() {
        return invalid;
    }

    /** Display {@code value} without committing (live preview / external sync). */
    public void showValue(int value) {
        m_94144_(RadioFrequency.formatValue(value));
        invalid = false;
    }

    /** Red outline when the typed frequency is invalid. */
    @Override
    public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.m_87963_(graphics, mouseX, mouseY, partialTick);
        // One outline on the box's own edge pixels and one just outside it together give a 2px red
        // ring.
        if (invalid) {
            ScreenDraw.highlight(graphics,
                    m_252754_() + 1, m_252907_() + 1, f_93618_ - 2, f_93619_ - 2,
                    ScreenDraw.INVALID);
            ScreenDraw.highlight(graphics,
                    m_252754_(), m_252907_(), f_93618_, f_93619_,
                    ScreenDraw.INVALID);
        }
    }
}
