// Stand-in for Minecraft 1.20.1's Tooltip (the host is served by no registry here).
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** The text a widget shows while hovered. */
public class Tooltip {
    private final Component message;

    private Tooltip(Component message) {
        this.message = message;
    }

    /** create */
    public static Tooltip m_257550_(Component message) {
        return new Tooltip(message);
    }

    public Component message() {
        return message;
    }
}
