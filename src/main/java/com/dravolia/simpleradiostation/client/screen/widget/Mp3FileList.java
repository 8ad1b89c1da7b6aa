/*
 * Shows a scrollable list of file paths and reports the picked one. setFiles swaps in a copy of
 * the list and resets the scroll offset, and rendering, clicks and wheel scrolling all read rows
 * from that offset. Rendering draws the visible rows, or a centred message when the list is empty,
 * plus a scrollbar when not every file fits. A left click turns the mouse height into a row index
 * and passes that path to onSelect, and the wheel moves the offset one row at a time within
 * 0..maxScroll.
 */
package com.dravolia.simpleradiostation.client.screen.widget;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

/**
 * Scrollable list of {@code .mp3} files. One click picks the file; the wheel scrolls.
 * Styled like the rest of the GUIs (panel frame, no vanilla list widgets).
 */
public class Mp3FileList extends AbstractWidget {
    public static final int ROW_H = 11;
    private static final int TEXT = 0xFFE6E8EA, TEXT_DIM = 0xFF9AA0A6, HOVER = 0xFF4A5058;
    private static final int BG = 0xFF24272B; // sunken window background
    private static final int OUTLINE = 0xFF141619;

    private final Font font;
    private final Consumer<Path> onSelect;
    private List<Path> files = List.of();
    private int scroll;

    public Mp3FileList(Font font, int x, int y, int w, int h, Consumer<Path> onSelect) {
        super(x, y, w, h, Component.m_237115_("screen.simple_radio_station.disc.file_list"));
        this.font = font;
        this.onSelect = onSelect;
    }

    public void setFiles(List<Path> newFiles) {
        // Resetting scroll keeps an offset from a longer list from running past the new maxScroll;
        // List.copyOf also rejects null entries.
        files = List.copyOf(newFiles);
        scroll = 0;
    }

    private int visibleRows() {
        // Two pixels go to the outline; a height of 57 gives 55 / 11 = 5 rows.
        return (f_93619_ - 2) / ROW_H;
    }

    private int maxScroll() {
        // With 8 files and 5 rows this is 3; it is 0 when everything fits, which also hides the
        // scrollbar.
        return Math.max(0, files.size() - visibleRows());
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_(), y = m_252907_(), w = f_93618_, h = f_93619_;
        g.m_280509_(x, y, x + w, y + h, OUTLINE);
        g.m_280509_(x + 1, y + 1, x + w - 1, y + h - 1, BG);

        if (files.isEmpty()) {
            Component empty = Component.m_237115_("screen.simple_radio_station.disc.no_files");
            g.m_280614_(font, empty, x + (w - font.m_92852_(empty)) / 2,
                    y + (h - 8) / 2, TEXT_DIM, false);
            return;
        }

        int rows = visibleRows();
        for (int i = 0; i < rows && scroll + i < files.size(); i++) {
            int rowY = y + 1 + i * ROW_H;
            // The right 4px are left to the scrollbar, so they get no hover fill.
            boolean hovered = m_274382_() && mouseY >= rowY && mouseY < rowY + ROW_H
                    && mouseX < x + w - 4;
            if (hovered) {
                g.m_280509_(x + 1, rowY, x + w - 4, rowY + ROW_H, HOVER);
            }
            String name = files.get(scroll + i).getFileName().toString();
            g.m_280056_(font, ellipsize(font, name, w - 10), x + 4, rowY + 2, TEXT, false);
        }

        if (maxScroll() > 0) {
            // The thumb is scaled to the visible share, at least 6px: 55 * 5 / 8 = 34, and at
            // scroll 3 of 3 it sits at y + 22, ending on the bottom outline.
            int barH = Math.max(6, (h - 2) * rows / files.size());
            int barY = y + 1 + (h - 2 - barH) * scroll / maxScroll();
            g.m_280509_(x + w - 3, y + 1, x + w - 1, y + h - 1, OUTLINE);
            g.m_280509_(x + w - 3, barY, x + w - 1, barY + barH, TEXT_DIM);
        }
    }

    public static String ellipsize(Font font, String text, int maxWidth) {
        if (font.m_92895_(text) <= maxWidth) {
            return text;
        }
        // Room for the ellipsis is reserved before the name is cut.
        return font.m_92834_(text, maxWidth - font.m_92895_("...")) + "...";
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!f_93623_ || !f_93624_ || !m_5953_(mouseX, mouseY) || button != 0) {
            return false;
        }
        // The 1px top outline is skipped so that row 0 starts at the first pixel inside it.
        int row = (int) ((mouseY - m_252907_() - 1) / ROW_H);
        int index = scroll + row;
        if (row >= 0 && row < visibleRows() && index < files.size()) {
            m_7435_(Minecraft.m_91087_().m_91106_());
            onSelect.accept(files.get(index));
        }
        // A left click inside the widget is consumed even when it lands below the last file.
        return true;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollY) {
        if (!f_93624_ || !m_5953_(mouseX, mouseY)) {
            return false;
        }
        // signum makes any wheel delta move exactly one row, and scrolling up lowers the offset.
        scroll = Mth.m_14045_(scroll - (int) Math.signum(scrollY), 0, maxScroll());
        return true;
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) {
        output.m_169146_(NarratedElementType.TITLE, m_6035_());
    }
}
