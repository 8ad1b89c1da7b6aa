// Stand-in for Minecraft 1.20.1's ChunkAccess (the host is served by no registry here).
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;

public abstract class ChunkAccess {
    public abstract ChunkPos m_7697_();
}
