// Stand-in for Minecraft 1.20.1's InputConstants (the host is served by no registry here).
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_B = 66;

    private InputConstants() {
    }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE
    }

    /** isKeyDown: whether the key is held in the window with that handle. */
    public static boolean m_84830_(long window, int key) {
        Window w = Window.byHandle(window);
        return w != null && w.isKeyDown(key);
    }
}
