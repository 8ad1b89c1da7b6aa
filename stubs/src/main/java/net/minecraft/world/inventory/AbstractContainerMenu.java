// Stand-in for Minecraft 1.20.1's AbstractContainerMenu (the host is served by no registry here).
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractContainerMenu {
    public final List<Slot> f_38839_ = new ArrayList<>();
    public final int f_38840_;
    private final MenuType<?> menuType;
    private final List<ItemStack> lastSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_;
    private ItemStack lastCarried = ItemStack.f_41583_;
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    /** getType */
    public MenuType<?> m_6772_() {
        return menuType;
    }

    /** addSlot */
    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        lastSlots.add(ItemStack.f_41583_);
        return slot;
    }

    /** getSlot */
    public Slot m_38853_(int index) {
        return f_38839_.get(index);
    }

    /** getCarried */
    public ItemStack m_142621_() {
        return carried;
    }

    /** setCarried */
    public void m_142503_(ItemStack stack) {
        this.carried = stack;
    }

    /** setItem: a slot's stack as the server sent it (client side). */
    public void m_182406_(int slot, int stateId, ItemStack stack) {
        // The stateId argument is ignored in this stub, while the game's menu stores it as its
        // state id.
        m_38853_(slot).m_5852_(stack);
    }

    /** setSynchronizer: from now on changes go to it; it gets every slot at once. */
    public void m_150416_(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        // This stub sends every slot and then the carried stack as separate change calls, while
        // the game's menu passes them all to the synchronizer in one initial-data call.
        for (int i = 0; i < f_38839_.size(); i++) {
            ItemStack copy = f_38839_.get(i).m_7993_().m_41777_();
            lastSlots.set(i, copy);
            synchronizer.m_142074_(this, i, copy.m_41777_());
        }
        lastCarried = carried.m_41777_();
        synchronizer.m_142529_(this, lastCarried.m_41777_());
    }

    /** broadcastChanges: passes each changed slot (and the carried stack) to the synchronizer. */
    public void m_38946_() {
        for (int i = 0; i < f_38839_.size(); i++) {
            ItemStack current = f_38839_.get(i).m_7993_();
            if (!ItemStack.m_41728_(lastSlots.get(i), current)) {
                ItemStack copy = current.m_41777_();
                lastSlots.set(i, copy);
                if (synchronizer != null) {
                    synchronizer.m_142074_(this, i, copy.m_41777_());
                }
            }
        }
        if (!ItemStack.m_41728_(lastCarried, carried)) {
            lastCarried = carried.m_41777_();
            if (synchronizer != null) {
                synchronizer.m_142529_(this, lastCarried.m_41777_());
            }
        }
    }

    /** slotsChanged */
    public void m_6199_(Container container) {
        m_38946_();
    }

    /** quickMoveStack: what a shift-click on the slot moves. */
    public abstract ItemStack m_7648_(Player player, int index);

    /** stillValid */
    public abstract boolean m_6875_(Player player);

    /** stillValid: the block at the access position is still the block and the player within 8 blocks. */
    protected static boolean m_38889_(ContainerLevelAccess access, Player player, Block block) {
        return access.m_39292_((level, pos) -> level.m_8055_(pos).m_60713_(block)
                && player.m_20238_(Vec3.m_82512_(pos)) <= 64.0, true);
    }

    /** removed: the carried stack goes back to the player when the menu closes. */
    public void m_6877_(Player player) {
        // The stub checks for a client level and tries addItem before dropping, while the game's
        // menu acts only for a server player and puts the stack back into the inventory, dropping
        // it only when that player is dead or disconnected.
        if (!player.m_9236_().f_46443_ && !carried.m_41619_()) {
            if (!player.m_36356_(carried)) {
                player.m_36176_(carried, false);
            }
            m_142503_(ItemStack.f_41583_);
        }
    }

    /** clearContainer: gives every stack of the container back to the player. */
    protected void m_150411_(Player player, Container container) {
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8016_(i);
            if (!stack.m_41619_() && !player.m_36356_(stack)) {
                player.m_36176_(stack, false);
            }
        }
    }

    /** clicked: a plain click (button 0 left, 1 right) or a shift-click on a slot. */
    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
        if (clickType == ClickType.QUICK_MOVE) {
            if (slotId < 0) {
                return;
            }
            Slot slot = f_38839_.get(slotId);
            if (!slot.m_8010_(player)) {
                return;
            }
            ItemStack moved = m_7648_(player, slotId);
            while (!moved.m_41619_() && ItemStack.m_41656_(slot.m_7993_(), moved)) {
                moved = m_7648_(player, slotId);
            }
            return;
        }
        // Only PICKUP and QUICK_MOVE exist here, and a click outside any slot does nothing, while
        // the game's menu drops the carried stack on a PICKUP click at slot id -999.
        if (slotId < 0) {
            return;
        }
        Slot slot = f_38839_.get(slotId);
        ItemStack inSlot = slot.m_7993_();
        if (inSlot.m_41619_()) {
            if (!carried.m_41619_()) {
                m_142503_(slot.m_150656_(carried, button == 0 ? carried.m_41613_() : 1));
            }
        } else if (slot.m_8010_(player)) {
            if (carried.m_41619_()) {
                int count = button == 0 ? inSlot.m_41613_() : (inSlot.m_41613_() + 1) / 2;
                slot.m_150641_(count, Integer.MAX_VALUE, player).ifPresent(taken -> {
                    m_142503_(taken);
                    slot.m_142406_(player, taken);
                });
            } else if (slot.m_5857_(carried)) {
                if (ItemStack.m_150942_(inSlot, carried)) {
                    m_142503_(slot.m_150656_(carried, button == 0 ? carried.m_41613_() : 1));
                } else if (carried.m_41613_() <= slot.m_5866_(carried)) {
                    ItemStack held = carried;
                    m_142503_(inSlot);
                    slot.m_269060_(held);
                }
            } else if (ItemStack.m_150942_(inSlot, carried)) {
                int room = carried.m_41741_() - carried.m_41613_();
                slot.m_150641_(inSlot.m_41613_(), room, player).ifPresent(taken -> {
                    carried.m_41769_(taken.m_41613_());
                    slot.m_142406_(player, taken);
                });
            }
        }
        slot.m_6654_();
    }

    /** moveItemStackTo: merges the stack into slots [start, end), then fills empty ones; true if anything moved. */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.m_41753_()) {
            for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
                ItemStack target = slot.m_7993_();
                if (!target.m_41619_() && ItemStack.m_150942_(stack, target)) {
                    int max = slot.m_5866_(target);
                    int total = target.m_41613_() + stack.m_41613_();
                    if (total <= max) {
                        stack.m_41764_(0);
                        target.m_41764_(total);
                        slot.m_6654_();
                        moved = true;
                    } else if (target.m_41613_() < max) {
                        stack.m_41774_(max - target.m_41613_());
                        target.m_41764_(max);
                        slot.m_6654_();
                        moved = true;
                    }
                }
            }
        }
        if (!stack.m_41619_()) {
            for (int n = 0; n < end - start; n++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
                if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
                    slot.m_269060_(stack.m_41620_(Math.min(stack.m_41613_(), slot.m_5866_(stack))));
                    slot.m_6654_();
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }
}
