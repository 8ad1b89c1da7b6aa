// Stand-in for Minecraft 1.20.1's Containers (the host is served by no registry here).
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    private Containers() {
    }

    /** dropItemStack: the whole stack leaves as one item entity in the block at x, y, z; the given stack ends empty. */
    public static void m_18992_(Level level, double x, double y, double z, ItemStack stack) {
        if (stack.m_41619_()) {
            return;
        }
        ItemStack dropped = stack.m_41620_(stack.m_41613_());
        level.m_7967_(new ItemEntity(level, x + 0.5, y + 0.5, z + 0.5, dropped));
    }

    /** dropContents: every slot of the container, dropped in the block at pos. */
    public static void m_19002_(Level level, BlockPos pos, Container container) {
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), container.m_8020_(slot));
        }
    }
}
