// Stand-in for the game window's GLFW (LWJGL) constants (the host is served by no registry here).
package org.lwjgl.glfw;

public final class GLFW {
    public static final int GLFW_PRESS = 1;
    public static final int GLFW_MOUSE_BUTTON_LEFT = 0;

    public static final int GLFW_RELEASE = 0;
    public static final int GLFW_KEY_ESCAPE = 256;
    public static final int GLFW_KEY_ENTER = 257;
    public static final int GLFW_KEY_KP_ENTER = 335;

    private GLFW() {
    }

    /** The state (GLFW_PRESS or GLFW_RELEASE) of a mouse button of the stand-in window with that handle. */
    public static int glfwGetMouseButton(long window, int button) {
        com.mojang.blaze3d.platform.Window w = com.mojang.blaze3d.platform.Window.byHandle(window);
        return w != null && w.isMouseButtonDown(button) ? GLFW_PRESS : GLFW_RELEASE;
    }
}
