// Stand-in for Minecraft 1.20.1's RenderShape (the host is served by no registry here).
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE, ENTITYBLOCK_ANIMATED, MODEL
}
