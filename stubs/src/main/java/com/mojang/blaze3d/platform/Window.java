// Stand-in for Minecraft 1.20.1's Window (the host is served by no registry here).
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/** The game window: its size (gui scale 1), the mouse position and the held mouse buttons and keys. */
public final class Window {
    private static final AtomicLong HANDLES = new AtomicLong();
    private static final Map<Long, Window> BY_HANDLE = new ConcurrentHashMap<>();

    /**
     * A counter from 1 up, not the game's GLFW window pointer.
     */
    private final long handle = HANDLES.incrementAndGet();
    private int width;
    private int height;
    private double mouseX;
    private double mouseY;
    private final Set<Integer> mouseButtons = new HashSet<>();
    private final Set<Integer> keys = new HashSet<>();

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
        BY_HANDLE.put(handle, this);
    }

    public static Window byHandle(long handle) {
        return BY_HANDLE.get(handle);
    }

    /** getWindow: the native handle. */
    public long m_85439_() {
        return handle;
    }

    /** getGuiScaledWidth */
    public int m_85445_() {
        // Width as given, at gui scale 1; the game derives it from framebuffer width and gui
        // scale.
        return width;
    }

    /** getGuiScaledHeight */
    public int m_85446_() {
        return height;
    }

    public double mouseX() {
        return mouseX;
    }

    public double mouseY() {
        return mouseY;
    }

    public void setMousePos(double x, double y) {
        this.mouseX = x;
        this.mouseY = y;
    }

    public boolean isMouseButtonDown(int button) {
        return mouseButtons.contains(button);
    }

    public void setMouseButton(int button, boolean down) {
        if (down) mouseButtons.add(button);
        else mouseButtons.remove(button);
    }

    public boolean isKeyDown(int key) {
        return keys.contains(key);
    }

    public void setKey(int key, boolean down) {
        if (down) keys.add(key);
        else keys.remove(key);
    }
}
