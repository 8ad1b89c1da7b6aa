// Stand-in for Minecraft 1.20.1's Container (the host is served by no registry here).
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public interface Container {
    /** getContainerSize */
    int m_6643_();

    /** isEmpty */
    boolean m_7983_();

    /** getItem */
    ItemStack m_8020_(int slot);

    /** removeItem: takes up to amount from the slot. */
    ItemStack m_7407_(int slot, int amount);

    /** removeItemNoUpdate */
    ItemStack m_8016_(int slot);

    /** setItem */
    void m_6836_(int slot, ItemStack stack);

    /** getMaxStackSize */
    default int m_6893_() {
        return 64;
    }

    /** setChanged */
    void m_6596_();

    /** stillValid */
    boolean m_6542_(Player player);

    /** stillValidBlockEntity: the block entity is still in its level and the player within 8 blocks. */
    static boolean m_272074_(BlockEntity blockEntity, Player player) {
        if (blockEntity.m_58904_() == null || blockEntity.m_58904_().m_7702_(blockEntity.m_58899_()) != blockEntity) {
            return false;
        }
        return player.m_20238_(Vec3.m_82512_(blockEntity.m_58899_())) <= 64.0;
    }
}
