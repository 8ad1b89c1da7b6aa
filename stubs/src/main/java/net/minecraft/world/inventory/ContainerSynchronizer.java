// Stand-in for Minecraft 1.20.1's ContainerSynchronizer (the host is served by no registry here).
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

/** Receives a server menu's slot and carried-stack changes, to send them to its client. */
public interface ContainerSynchronizer {
    /** sendSlotChange */
    void m_142074_(AbstractContainerMenu menu, int slot, ItemStack stack);

    /** sendCarriedChange */
    void m_142529_(AbstractContainerMenu menu, ItemStack stack);
}
