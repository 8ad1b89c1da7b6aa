// Stand-in for Minecraft 1.20.1's PushReaction (the host is served by no registry here).
package net.minecraft.world.level.material;

public enum PushReaction {
    NORMAL, DESTROY, BLOCK, IGNORE, PUSH_ONLY
}
