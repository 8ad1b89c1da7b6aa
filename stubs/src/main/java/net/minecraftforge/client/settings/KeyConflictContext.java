// Stand-in for Forge 47's KeyConflictContext (the host is served by no registry here).
package net.minecraftforge.client.settings;

/** Where a key mapping applies: anywhere, in game (no screen open) or in a screen. */
public enum KeyConflictContext {
    UNIVERSAL, GUI, IN_GAME
}
