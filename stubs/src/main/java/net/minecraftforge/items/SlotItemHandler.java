// Stand-in for Forge 47's SlotItemHandler (the host is served by no registry here).
package net.minecraftforge.items;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** A menu slot backed by one slot of an item handler instead of a container. */
public class SlotItemHandler extends Slot {
    private final IItemHandlerModifiable itemHandler;
    private final int index;

    public SlotItemHandler(IItemHandlerModifiable itemHandler, int index, int x, int y) {
        super(new SimpleContainer(0), index, x, y);
        this.itemHandler = itemHandler;
        this.index = index;
    }

    @Override
    public boolean m_5857_(ItemStack stack) {
        return !stack.m_41619_() && itemHandler.isItemValid(index, stack);
    }

    @Override
    public ItemStack m_7993_() {
        return itemHandler.getStackInSlot(index);
    }

    @Override
    public void m_5852_(ItemStack stack) {
        itemHandler.setStackInSlot(index, stack);
        m_6654_();
    }

    @Override
    public int m_6641_() {
        return itemHandler.getSlotLimit(index);
    }

    @Override
    public int m_5866_(ItemStack stack) {
        return Math.min(m_6641_(), stack.m_41741_());
    }

    @Override
    public ItemStack m_6201_(int amount) {
        ItemStack taken = m_7993_().m_41620_(amount);
        m_5852_(m_7993_());
        return taken;
    }
}
