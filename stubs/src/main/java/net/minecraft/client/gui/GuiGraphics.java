// Stand-in for Minecraft 1.20.1's GuiGraphics (the host is served by no registry here).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Draws a screen. Keeps every text and item it was asked to draw, at its place on the screen
 * (after the pose's translation and scale), so a run can print what a screen shows. Filled
 * rectangles draw nothing here.
 */
public class GuiGraphics {
    /** A text drawn at (x, y) in screen pixels, with its colour (ARGB) and whether it had a shadow. */
    public record DrawnText(String text, int x, int y, int color, boolean shadow) {
    }

    /** An item drawn at (x, y) in screen pixels. */
    public record DrawnItem(ItemStack stack, int x, int y) {
    }

    private final PoseStack pose = new PoseStack();
    public final List<DrawnText> texts = new ArrayList<>();
    public final List<DrawnItem> items = new ArrayList<>();

    /** pose */
    public PoseStack m_280168_() {
        return pose;
    }

    /** fill: a rectangle from (x1, y1) to (x2, y2); nothing is kept. */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
    }

    /** drawString: returns the x where the text ends. */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        Vector3f at = pose.m_85850_().m_252922_().transformPosition(new Vector3f(x, y, 0));
        texts.add(new DrawnText(text, Math.round(at.x), Math.round(at.y), color, shadow));
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    /** drawString of a component */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    /** renderItem */
    public void m_280480_(ItemStack stack, int x, int y) {
        if (stack.m_41619_()) {
            return;
        }
        Vector3f at = pose.m_85850_().m_252922_().transformPosition(new Vector3f(x, y, 0));
        items.add(new DrawnItem(stack.m_41777_(), Math.round(at.x), Math.round(at.y)));
    }

    /** The texts drawn so far, one line each: "x,y text". */
    public String describe() {
        StringBuilder out = new StringBuilder();
        for (DrawnText t : texts) {
            out.append(t.x()).append(',').append(t.y()).append(' ').append(t.text()).append('\n');
        }
        return out.toString();
    }
}
