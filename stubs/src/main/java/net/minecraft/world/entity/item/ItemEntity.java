// Stand-in for Minecraft 1.20.1's ItemEntity (the host is served by no registry here).
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A stack lying in the level. */
public class ItemEntity extends Entity {
    private ItemStack item;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(level);
        m_6034_(x, y, z);
        this.item = item;
    }

    /** getItem */
    public ItemStack m_32055_() {
        return item;
    }
}
