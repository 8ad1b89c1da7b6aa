// Stand-in for Minecraft 1.20.1's NarratedElementType (the host is served by no registry here).
package net.minecraft.client.gui.narration;

public enum NarratedElementType {
    TITLE, POSITION, HINT, USAGE
}
