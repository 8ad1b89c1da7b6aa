// Stand-in for Minecraft 1.20.1's KeyMapping, with Forge's conflict context (the host is served by no registry here).
package net.minecraft.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraftforge.client.settings.KeyConflictContext;

/** A named key binding with a held state and a count of presses not yet consumed. */
public class KeyMapping {
    /** Every key mapping by name, as the game keeps them. */
    public static final Map<String, KeyMapping> ALL = new ConcurrentHashMap<>();

    private final String name;
    private final String category;
    private final KeyConflictContext context;
    private final InputConstants.Type type;
    private final int keyCode;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this(name, KeyConflictContext.UNIVERSAL, type, keyCode, category);
    }

    public KeyMapping(String name, KeyConflictContext context, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.context = context;
        this.type = type;
        this.keyCode = keyCode;
        this.category = category;
        ALL.put(name, this);
    }

    public InputConstants.Type type() {
        return type;
    }

    public int keyCode() {
        return keyCode;
    }

    /** isDown */
    public boolean m_90857_() {
        return down;
    }

    /** Presses or releases the key; a press also counts one click. */
    public void setDown(boolean down) {
        if (down && !this.down) {
            clickCount++;
        }
        this.down = down;
    }

    /** consumeClick: true once for each press not yet consumed. */
    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** releaseAll: every key is let go (as when a screen opens). */
    public static void m_90829_() {
        for (KeyMapping key : ALL.values()) {
            key.down = false;
        }
    }

    @Override
    public String toString() {
        return "KeyMapping[" + name + "]";
    }
}
