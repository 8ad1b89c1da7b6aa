// Stand-in for Minecraft 1.20.1's Gui, the in-game overlay (the host is served by no registry here).
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/** The in-game overlay: keeps the message shown above the hotbar. */
public class Gui {
    private Component overlayMessage;
    private boolean animateOverlayMessageColor;

    /** setOverlayMessage */
    public void m_93063_(Component message, boolean animateColor) {
        this.overlayMessage = message;
        this.animateOverlayMessageColor = animateColor;
    }

    /** setNowPlaying: "Now Playing: <title>" over the hotbar, in changing colours. */
    public void m_93055_(Component title) {
        m_93063_(Component.m_237110_("record.nowPlaying", title), true);
    }

    public Component overlayMessage() {
        return overlayMessage;
    }
}
