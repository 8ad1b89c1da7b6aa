// Stand-in for Minecraft 1.20.1's NarrationElementOutput (the host is served by no registry here).
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

/** Receives what a screen element says to the narrator. */
public interface NarrationElementOutput {
    /** add */
    void m_169146_(NarratedElementType type, Component text);
}
