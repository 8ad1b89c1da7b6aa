// Stand-in for Minecraft 1.20.1's LevelReader (the host is served by no registry here).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelReader extends BlockGetter {
    boolean m_46749_(BlockPos pos);
}
