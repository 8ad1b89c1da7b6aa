// Stand-in for Minecraft 1.20.1's ContainerLevelAccess (the host is served by no registry here).
package net.minecraft.world.inventory;

import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public interface ContainerLevelAccess {
    /** evaluate: applies the function to the level and position, or gives the default when there is none. */
    <T> T m_39292_(BiFunction<Level, BlockPos, T> function, T defaultValue);

    /** create */
    static ContainerLevelAccess m_39289_(Level level, BlockPos pos) {
        return new ContainerLevelAccess() {
            @Override
            public <T> T m_39292_(BiFunction<Level, BlockPos, T> function, T defaultValue) {
                T result = function.apply(level, pos);
                return result != null ? result : defaultValue;
            }
        };
    }
}
