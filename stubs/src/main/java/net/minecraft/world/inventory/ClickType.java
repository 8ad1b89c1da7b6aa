// Stand-in for Minecraft 1.20.1's ClickType (the host is served by no registry here).
package net.minecraft.world.inventory;

/** The slot clicks the stand-in host performs: a plain click and a shift-click. */
public enum ClickType {
    PICKUP,
    QUICK_MOVE
}
