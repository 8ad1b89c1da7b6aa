// Stand-in for Minecraft 1.20.1's player Inventory (the host is served by no registry here).
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;

/** Slots 0-8 hotbar, 9-35 main, 36-39 armour, 40 offhand, as in the game. */
public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int OFFHAND_SLOT = 40;
    private static final int SIZE = 41;

    public final Player f_35978_;
    /** selected: the hotbar slot in the main hand. */
    public int f_35977_;
    private final List<ItemStack> items = new ArrayList<>(SIZE);

    public Inventory(Player player) {
        this.f_35978_ = player;
        for (int i = 0; i < SIZE; i++) {
            items.add(ItemStack.f_41583_);
        }
    }

    /** getSelected */
    public ItemStack m_36056_() {
        // There is no hotbar check here; the game's getSelected gives the empty stack when
        // selected is outside 0 to 8.
        return items.get(f_35977_);
    }

    /** add: merges into stacks of the same item, then fills free main slots; true when all of it went in. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        int[] order = new int[INVENTORY_SIZE + 1];
        order[0] = f_35977_;
        order[1] = OFFHAND_SLOT;
        for (int i = 0, n = 2; i < INVENTORY_SIZE; i++) {
            if (i != f_35977_) {
                order[n++] = i;
            }
        }
        for (int slot : order) {
            ItemStack existing = items.get(slot);
            if (!existing.m_41619_() && ItemStack.m_150942_(existing, stack)) {
                int moved = Math.min(stack.m_41613_(), Math.min(existing.m_41741_(), m_6893_()) - existing.m_41613_());
                if (moved > 0) {
                    existing.m_41769_(moved);
                    stack.m_41774_(moved);
                }
            }
            if (stack.m_41619_()) {
                m_6596_();
                return true;
            }
        }
        for (int slot = 0; slot < INVENTORY_SIZE && !stack.m_41619_(); slot++) {
            if (items.get(slot).m_41619_()) {
                items.set(slot, stack.m_41620_(Math.min(stack.m_41613_(), stack.m_41741_())));
            }
        }
        m_6596_();
        return stack.m_41619_();
    }

    @Override
    public int m_6643_() {
        return SIZE;
    }

    @Override
    public boolean m_7983_() {
        for (ItemStack stack : items) {
            if (!stack.m_41619_()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < SIZE ? items.get(slot) : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        return ContainerHelper.m_18969_(items, slot, amount);
    }

    @Override
    public ItemStack m_8016_(int slot) {
        ItemStack stack = items.get(slot);
        items.set(slot, ItemStack.f_41583_);
        return stack;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        items.set(slot, stack);
    }

    @Override
    public void m_6596_() {
    }

    @Override
    public boolean m_6542_(Player player) {
        // Only the owner passes here, whereas the game's Inventory passes any player within 8
        // blocks of an owner that is not removed.
        return player == f_35978_ && f_35978_.m_6084_();
    }

    /** save: each stack that is not empty, with its slot. */
    public net.minecraft.nbt.ListTag m_36026_(net.minecraft.nbt.ListTag list) {
        for (int slot = 0; slot < SIZE; slot++) {
            if (items.get(slot).m_41619_()) continue;
            net.minecraft.nbt.CompoundTag tag = new net.minecraft.nbt.CompoundTag();
            // Armour and offhand keep their raw slot numbers here; the game saves them as slots
            // from 100 and 150, so its player files and these differ.
            tag.m_128344_("Slot", (byte) slot);
            list.add(items.get(slot).m_41739_(tag));
        }
        return list;
    }

    /** load: the saved stacks back into their slots. */
    public void m_36035_(net.minecraft.nbt.ListTag list) {
        for (int i = 0; i < SIZE; i++) items.set(i, ItemStack.f_41583_);
        for (int i = 0; i < list.size(); i++) {
            net.minecraft.nbt.CompoundTag tag = list.m_128728_(i);
            int slot = tag.m_128445_("Slot") & 255;
            if (slot < SIZE) items.set(slot, ItemStack.m_41712_(tag));
        }
    }
}
