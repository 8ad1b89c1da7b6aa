/*
 * Builds a menu with one walkie-talkie slot followed by the 36 player inventory slots, and lets
 * the screen write a frequency or power state onto the walkie held there. On the server, forServer
 * looks for a walkie worn in a Curios slot. If one is found, slot 0 wraps that Curios handler and
 * refuses both taking and placing; otherwise slot 0 is backed by a private one-item container.
 * writeOpenData sends a single boolean so the client constructor builds the same kind of slot.
 * Each edit passes through itemChanged, and on close an unlocked walkie leaves the private
 * container for the player.
 */
package com.dravolia.simpleradiostation.menu;

import com.dravolia.simpleradiostation.SimpleRadioStation;
import com.dravolia.simpleradiostation.item.WalkieTalkieItem;
import com.dravolia.simpleradiostation.registry.ModItemData;
import com.dravolia.simpleradiostation.registry.ModItems;
import com.dravolia.simpleradiostation.registry.ModMenus;
import com.dravolia.simpleradiostation.signal.WalkieTracker;
import com.dravolia.simpleradiostation.sound.RadioSounds;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

import top.theillusivec4.curios.api.CuriosApi;

/**
 * Calibrator container with a single walkie-talkie slot. When the walkie is worn in a Curios slot,
 * that slot is shown instead and cannot be taken from or placed into.
 */
public class CalibratorMenu extends AbstractContainerMenu {
    public static final ResourceLocation EMPTY_WALKIE_ICON = SimpleRadioStation.id("slot/walkie_talkie");
    public static final int WALKIE_SLOT_X = 16;
    public static final int WALKIE_SLOT_Y = 30;
    public static final int INVENTORY_X = 8;
    public static final int INVENTORY_Y = 140;
    public static final int HOTBAR_Y = 198;
    /**
     * Menu index layout: 0 is the walkie, 1 to 36 are player slots, and 37 is the exclusive end of
     * that range, as the single-slot range WALKIE_SLOT to WALKIE_SLOT + 1 shows.
     */
    private static final int WALKIE_SLOT = 0;
    private static final int PLAYER_SLOTS_START = 1;
    private static final int PLAYER_SLOTS_END = 37;

    private final Player player;
    private final boolean curiosLocked;
    /**
     * Every change to this one-slot container is passed to the menu's m_6199_ after the default
     * handling.
     */
    private final Container walkieContainer = new SimpleContainer(1) {
        @Override
        public void m_6596_() {
            super.m_6596_();
            CalibratorMenu.this.m_6199_(this);
        }
    };

    /**
     * Client constructor: the boolean must be the one written by writeOpenData. When it is true,
     * the locked slot is built over a new empty one-slot handler at index 0.
     */
    public CalibratorMenu(int containerId, Inventory playerInventory, FriendlyByteBuf buf) {
        this(containerId, playerInventory, buf.readBoolean() ? new CuriosSlot(new ItemStackHandler(1), 0) : null);
    }

    /**
     * Server factory; it and writeOpenData both call findCuriosWalkie, so server and client agree
     * on whether slot 0 is locked.
     */
    public static CalibratorMenu forServer(int containerId, Inventory playerInventory) {
        return new CalibratorMenu(containerId, playerInventory, findCuriosWalkie(playerInventory.f_35978_));
    }

    /** When a walkie is worn in a Curios slot the slot locks, and the client needs to know. */
    public static void writeOpenData(Player player, FriendlyByteBuf buf) {
        buf.writeBoolean(findCuriosWalkie(player) != null);
    }

    /**
     * Slot 0 must be added first so that WALKIE_SLOT and the player range 1 to 36 match the
     * constants.
     */
    private CalibratorMenu(int containerId, Inventory playerInventory, CuriosSlot curios) {
        super(ModMenus.CALIBRATOR.get(), containerId);
        this.player = playerInventory.f_35978_;
        this.curiosLocked = curios != null;
        if (curios != null) {
            // Locked variant: the slot shows the Curios handler at the found index, but both
            // overrides return false, so the player can neither take the walkie out nor put
            // anything in.
            m_38897_(new SlotItemHandler(curios.handler(), curios.index(), WALKIE_SLOT_X, WALKIE_SLOT_Y) {
                @Override
                public boolean m_8010_(Player player) {
                    return false;
                }

                @Override
                public boolean m_5857_(ItemStack stack) {
                    return false;
                }
            }.setBackground(InventoryMenu.f_39692_, EMPTY_WALKIE_ICON));
        } else {
            // Unlocked variant: it accepts only walkie-talkie items and holds at most one.
            m_38897_(new Slot(walkieContainer, 0, WALKIE_SLOT_X, WALKIE_SLOT_Y) {
                @Override
                public boolean m_5857_(ItemStack stack) {
                    return stack.m_150930_(ModItems.WALKIE_TALKIE.get());
                }

                @Override
                public int m_6641_() {
                    return 1;
                }
            }.setBackground(InventoryMenu.f_39692_, EMPTY_WALKIE_ICON));
        }
        // Main inventory rows use container indices 9 to 35 and become menu slots 1 to 27. For
        // example, row 1, col 2 gives index 2 + 9 + 9 = 20, drawn at x 8 + 36 = 44, y 140 + 18 =
        // 158.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                m_38897_(new Slot(playerInventory, col + row * 9 + 9, INVENTORY_X + col * 18, INVENTORY_Y + row * 18));
            }
        }
        // Hotbar container indices 0 to 8 become menu slots 28 to 36 on their own row at HOTBAR_Y.
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(playerInventory, col, INVENTORY_X + col * 18, HOTBAR_Y));
        }
    }

    /**
     * Chains Optional lookups: the player's Curios inventory, then the first curio matching the
     * walkie item, then the stacks handler for that curio's slot identifier. The index is the
     * position inside that handler. Returns null if any step is empty.
     */
    private static CuriosSlot findCuriosWalkie(Player player) {
        return CuriosApi.getCuriosInventory(player).resolve()
                .flatMap(inventory -> inventory.findFirstCurio(ModItems.WALKIE_TALKIE.get())
                        .flatMap(result -> inventory.getStacksHandler(result.slotContext().identifier())
                                .map(handler -> new CuriosSlot(handler.getStacks(), result.slotContext().index()))))
                .orElse(null);
    }

    /** True when the walkie sits in a Curios slot that cannot be taken out here. */
    public boolean isCuriosLocked() {
        return this.curiosLocked;
    }

    public ItemStack getWalkie() {
        // Anything that is not a walkie counts as empty, so callers only need to test m_41619_.
        ItemStack stack = m_38853_(WALKIE_SLOT).m_7993_();
        return stack.m_150930_(ModItems.WALKIE_TALKIE.get()) ? stack : ItemStack.f_41583_;
    }

    /** Writes the frequency to the walkie in the slot. */
    public void applyFrequency(int frequency) {
        ItemStack stack = getWalkie();
        // With no walkie in slot 0 nothing is written, and neither the tracker nor the menu is
        // touched.
        if (stack.m_41619_()) return;
        WalkieTalkieItem.setFrequency(stack, frequency);
        ModItemData.LEGACY_VOICE_MODE.remove(stack);
        itemChanged(stack);
    }

    public void applyPower(boolean on) {
        ItemStack stack = getWalkie();
        // Returns early when the walkie is already in the requested state, so repeated requests
        // play no sound and mark nothing dirty.
        if (stack.m_41619_() || WalkieTalkieItem.isPowered(stack) == on) return;
        WalkieTalkieItem.setPowered(stack, on);
        ModItemData.LEGACY_VOICE_MODE.remove(stack);
        if (on) RadioSounds.powerOn(this.player); else RadioSounds.powerOff(this.player);
        itemChanged(stack);
    }

    private void itemChanged(ItemStack stack) {
        // Sets the edited stack back into slot 0, which for the locked variant writes it into the
        // Curios handler. The player's walkie tracking is then marked dirty.
        m_38853_(WALKIE_SLOT).m_5852_(stack);
        WalkieTracker.markDirty(this.player);
        m_38946_();
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        // A locked slot 0 returns empty at once, so shift-clicking a worn walkie does nothing.
        if (!slot.m_6657_() || (this.curiosLocked && index == WALKIE_SLOT)) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        // The copy keeps the stack as it was before the move; it is the return value on success.
        ItemStack original = stack.m_41777_();
        // Slot 0 moves to player slots 1 to 36. Player slots move only into slot 0 and only if it
        // accepts the stack; anything else returns empty.
        if (index == WALKIE_SLOT) {
            if (!m_38903_(stack, PLAYER_SLOTS_START, PLAYER_SLOTS_END, true)) return ItemStack.f_41583_;
        } else if (m_38853_(WALKIE_SLOT).m_5857_(stack)
                && m_38903_(stack, WALKIE_SLOT, WALKIE_SLOT + 1, false)) {
            // walkie inserted into the calibrator slot
        } else {
            return ItemStack.f_41583_;
        }
        // A fully moved stack leaves the source slot empty; any leftover stays and m_6654_ is
        // called.
        if (stack.m_41619_()) {
            slot.m_269060_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        return original;
    }

    @Override
    public boolean m_6875_(Player player) {
        // The menu has no block position, so it is never closed for distance.
        return true;
    }

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        // Give the walkie back to the player unless it lives in a Curios slot.
        if (!this.curiosLocked) {
            m_150411_(player, this.walkieContainer);
        }
        // Runs whether or not the slot was locked, so tracking is refreshed after every close.
        WalkieTracker.markDirty(player);
    }

    /** Curios slot holding the walkie. */
    private record CuriosSlot(IItemHandlerModifiable handler, int index) {
    }
}
