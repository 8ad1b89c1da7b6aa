// Stand-in for Minecraft 1.20.1's EditBox (the host is served by no registry here).
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * A one-line text field: typed characters go in at the cursor when the filter accepts the new
 * text, within the maximum length; Backspace / Delete remove, arrows / Home / End move the cursor
 * (with Shift they select); the responder hears every change of the text.
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private int highlightPos;
    private int displayPos;
    private boolean editable = true;
    private boolean shiftPressed;
    private Predicate<String> filter = Objects::nonNull;
    private Consumer<String> responder;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setResponder */
    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    /** setFilter */
    public void m_94153_(Predicate<String> filter) {
        this.filter = filter;
    }

    /** setMaxLength: a longer text is cut to it. */
    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
            onValueChange(value);
        }
    }

    /** setEditable */
    public void m_94186_(boolean editable) {
        this.editable = editable;
    }

    /** setHint: shown grey while the field is empty and not focused. */
    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    /** getValue */
    public String m_94155_() {
        return value;
    }

    /** setValue: replaces the text when the filter accepts it; the cursor goes to the end. */
    public void m_94144_(String text) {
        if (!filter.test(text)) {
            return;
        }
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        moveCursorTo(value.length());
        highlightPos = cursorPos;
        onValueChange(value);
    }

    /** Replaces the selection with the text (cut to the room left) if the filter accepts the result. */
    public void insertText(String text) {
        int start = Math.min(cursorPos, highlightPos);
        int end = Math.max(cursorPos, highlightPos);
        int room = maxLength - value.length() + (end - start);
        String s = filterText(text);
        if (s.length() > room) {
            s = s.substring(0, Math.max(0, room));
        }
        String result = new StringBuilder(value).replace(start, end, s).toString();
        if (filter.test(result)) {
            value = result;
            cursorPos = clamp(start + s.length());
            highlightPos = cursorPos;
            scrollToCursor();
            onValueChange(value);
        }
    }

    private void deleteChars(int count) {
        if (value.isEmpty()) {
            return;
        }
        if (highlightPos != cursorPos) {
            insertText("");
            return;
        }
        int target = clamp(cursorPos + count);
        int start = Math.min(target, cursorPos);
        int end = Math.max(target, cursorPos);
        if (start == end) {
            return;
        }
        String result = new StringBuilder(value).delete(start, end).toString();
        if (filter.test(result)) {
            value = result;
            moveCursorTo(start);
            onValueChange(value);
        }
    }

    private void moveCursorTo(int pos) {
        cursorPos = clamp(pos);
        if (!shiftPressed) {
            highlightPos = cursorPos;
        }
        scrollToCursor();
    }

    private int clamp(int pos) {
        return Math.max(0, Math.min(value.length(), pos));
    }

    /** Keeps the cursor inside the shown part of the text. */
    private void scrollToCursor() {
        displayPos = Math.min(displayPos, value.length());
        if (cursorPos < displayPos) {
            displayPos = cursorPos;
        }
        while (font.m_92895_(value.substring(displayPos, cursorPos)) > innerWidth()) {
            displayPos++;
        }
    }

    private int innerWidth() {
        // This stub always keeps 8 px for a border; the game's EditBox uses the full width when it
        // is set unbordered, a setting this stub lacks.
        return f_93618_ - 8;
    }

    private void onValueChange(String text) {
        if (responder != null) {
            responder.accept(text);
        }
    }

    private boolean canConsumeInput() {
        return f_93624_ && m_93696_() && editable;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) {
            return false;
        }
        shiftPressed = Screen.m_96638_();
        try {
            // Only Backspace, Delete, the arrows, Home, End and Ctrl+A act here; the game's
            // EditBox also copies, cuts and pastes with Ctrl+C, X and V, and with Ctrl held
            // deletes and moves by whole words.
            switch (keyCode) {
                case 259 -> { // Backspace
                    shiftPressed = false;
                    deleteChars(-1);
                    return true;
                }
                case 261 -> { // Delete
                    shiftPressed = false;
                    deleteChars(1);
                    return true;
                }
                case 262 -> { // Right
                    moveCursorTo(cursorPos + 1);
                    return true;
                }
                case 263 -> { // Left
                    moveCursorTo(cursorPos - 1);
                    return true;
                }
                case 268 -> { // Home
                    moveCursorTo(0);
                    return true;
                }
                case 269 -> { // End
                    moveCursorTo(value.length());
                    return true;
                }
                default -> {
                    if (keyCode == 65 && Screen.m_96637_()) { // Ctrl+A
                        cursorPos = value.length();
                        highlightPos = 0;
                        return true;
                    }
                    return false;
                }
            }
        } finally {
            shiftPressed = false;
        }
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        if (!canConsumeInput()) {
            return false;
        }
        if (isAllowedChatCharacter(codePoint)) {
            insertText(Character.toString(codePoint));
            return true;
        }
        return false;
    }

    /** A click puts the cursor at the clicked character. */
    @Override
    public void m_5716_(double mouseX, double mouseY) {
        int offset = (int) Math.floor(mouseX) - m_252754_() - 4;
        String shown = font.m_92834_(value.substring(displayPos), innerWidth());
        moveCursorTo(font.m_92834_(shown, offset).length() + displayPos);
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Only the text or the hint is drawn; unlike the game's EditBox, this stub draws no
        // border, background, cursor or selection highlight.
        int textX = m_252754_() + 4;
        int textY = m_252907_() + (f_93619_ - 8) / 2;
        if (value.isEmpty() && hint != null && !m_93696_()) {
            Integer rgb = hint.m_7383_().getColorValue();
            graphics.m_280056_(font, hint.getString(), textX, textY, rgb != null ? 0xFF000000 | rgb : 0xFFE0E0E0, true);
            return;
        }
        String shown = font.m_92834_(value.substring(displayPos), innerWidth());
        graphics.m_280056_(font, shown, textX, textY, editable ? 0xFFE0E0E0 : 0xFF707070, true);
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) {
        output.m_169146_(NarratedElementType.TITLE, Component.m_237110_("narration.edit_box", value));
    }

    private static boolean isAllowedChatCharacter(char c) {
        return c != '\u00a7' && c >= ' ' && c != 127;
    }

    private static String filterText(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (isAllowedChatCharacter(c)) {
                out.append(c);
            }
        }
        return out.toString();
    }
}
