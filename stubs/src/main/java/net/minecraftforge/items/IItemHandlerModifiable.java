// Stand-in for Forge 47's IItemHandlerModifiable (the host is served by no registry here).
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

/** Slots of stacks that can be read and set directly. */
public interface IItemHandlerModifiable {
    int getSlots();

    ItemStack getStackInSlot(int slot);

    void setStackInSlot(int slot, ItemStack stack);

    int getSlotLimit(int slot);

    boolean isItemValid(int slot, ItemStack stack);
}
