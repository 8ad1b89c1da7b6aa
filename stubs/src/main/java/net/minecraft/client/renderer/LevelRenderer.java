// Stand-in for Minecraft 1.20.1's LevelRenderer (the host is served by no registry here).
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;

public class LevelRenderer {
    private LevelRenderer() {}

    /**
     * getLightColor: the packed light at a position. The stand-in world has no light engine and
     * no light sources: every position is in full daylight with no block light.
     */
    public static int m_109541_(BlockGetter level, BlockPos pos) {
        return LightTexture.m_109885_(0, 15);
    }
}
