/*
 * Runs the disc recorder's menu: input slot 0 takes one blank vinyl, output slot 1 refuses
 * placement, and the 36 player slots follow. The server constructor wraps the block entity's
 * inventory and position. The client constructor reads the position and DiscLimits from the buffer
 * over a fresh two-slot container. record turns the loaded blank into a burned disc in the output
 * slot, and m_6875_ keeps the menu open only while the block at pos is still a disc recorder.
 */
package com.dravolia.simpleradiostation.menu;

import com.dravolia.simpleradiostation.block.entity.DiscRecorderBlockEntity;
import com.dravolia.simpleradiostation.disc.DiscLimits;
import com.dravolia.simpleradiostation.item.RecordedDiscItem;
import com.dravolia.simpleradiostation.registry.ModBlocks;
import com.dravolia.simpleradiostation.registry.ModItems;
import com.dravolia.simpleradiostation.registry.ModMenus;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** Container for the disc recorder: a blank-vinyl input slot, an output-only burned-disc slot. */
public class DiscRecorderMenu extends AbstractContainerMenu {
    public static final int INPUT_X = 17;
    public static final int INPUT_Y = 24;
    public static final int OUTPUT_X = 61;
    public static final int OUTPUT_Y = 24;
    public static final int INVENTORY_X = 8;
    public static final int INVENTORY_Y = 140;
    public static final int HOTBAR_Y = 198;

    /**
     * Player slots occupy menu indices 2 to 37; 38 is the exclusive end.
     */
    private static final int PLAYER_SLOTS_START = 2;
    private static final int PLAYER_SLOTS_END = 38;

    private final Container inventory;
    private final BlockPos pos;
    private final DiscLimits limits;
    private final ContainerLevelAccess access;

    public DiscRecorderMenu(int containerId, Inventory playerInventory, FriendlyByteBuf buf) {
        // Reads the block position first and then DiscLimits, so the opening data must be written
        // in that same order.
        this(containerId, playerInventory, new SimpleContainer(2), buf.m_130135_(), DiscLimits.read(buf));
    }

    public DiscRecorderMenu(int containerId, Inventory playerInventory, DiscRecorderBlockEntity blockEntity, DiscLimits limits) {
        this(containerId, playerInventory, blockEntity.getInventory(), blockEntity.m_58899_(), limits);
    }

    private DiscRecorderMenu(int containerId, Inventory playerInventory, Container inventory, BlockPos pos, DiscLimits limits) {
        super(ModMenus.DISC_RECORDER.get(), containerId);
        this.inventory = inventory;
        this.pos = pos;
        this.limits = limits;
        // Built from the player's level and pos; m_6875_ uses it to check the block at that
        // position.
        this.access = ContainerLevelAccess.m_39289_(playerInventory.f_35978_.m_9236_(), pos);

        // Accepts only blank vinyl, one at a time.
        m_38897_(new Slot(inventory, 0, INPUT_X, INPUT_Y) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return stack.m_150930_(ModItems.BLANK_VINYL_DISC.get());
            }

            @Override
            public int m_6641_() {
                return 1;
            }
        });
        // Refuses all placement, so a burned disc can only be taken out.
        m_38897_(new Slot(inventory, 1, OUTPUT_X, OUTPUT_Y) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return false;
            }
        });

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                m_38897_(new Slot(playerInventory, col + row * 9 + 9, INVENTORY_X + col * 18, INVENTORY_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(playerInventory, col, INVENTORY_X + col * 18, HOTBAR_Y));
        }
    }

    public BlockPos getPos() {
        return this.pos;
    }

    public DiscLimits getLimits() {
        return this.limits;
    }

    /** True when a blank vinyl disc sits in the input slot. */
    public boolean hasBlankDisc() {
        return this.inventory.m_8020_(0).m_150930_(ModItems.BLANK_VINYL_DISC.get());
    }

    public boolean isOutputFree() {
        return this.inventory.m_8020_(1).m_41619_();
    }

    public boolean canRecord() {
        return hasBlankDisc() && isOutputFree();
    }

    /**
     * Consumes one blank disc and places the burned result in the output slot.
     *
     * @return false when no blank disc is loaded or the output slot is taken
     */
    public boolean record(UUID audioId, String title, int durationSeconds) {
        // Requires an empty output slot, so a burned disc never replaces an item already there.
        if (!canRecord()) return false;
        // Removes one blank from slot 0 before the burned disc, carrying audioId, title and
        // durationSeconds, is put into slot 1.
        this.inventory.m_7407_(0, 1);
        ItemStack burned = new ItemStack(ModItems.RECORDED_VINYL_DISC.get());
        RecordedDiscItem.setDisc(burned, audioId, title, durationSeconds);
        this.inventory.m_6836_(1, burned);
        m_38946_();
        return true;
    }

    @Override
    public boolean m_6875_(Player player) {
        return m_38889_(this.access, player, ModBlocks.DISC_RECORDER.get());
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack original = stack.m_41777_();
        // Slots 0 and 1 move to the player slots. Player slots move into slot 0 only when it
        // accepts the stack; anything else returns empty.
        if (index < PLAYER_SLOTS_START) {
            if (!m_38903_(stack, PLAYER_SLOTS_START, PLAYER_SLOTS_END, true)) return ItemStack.f_41583_;
        } else if (m_38853_(0).m_5857_(stack)) {
            if (!m_38903_(stack, 0, 1, false)) return ItemStack.f_41583_;
        } else {
            return ItemStack.f_41583_;
        }
        if (stack.m_41619_()) {
            slot.m_269060_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        // If the count is unchanged, nothing moved, so the method returns empty and skips
        // m_142406_.
        if (stack.m_41613_() == original.m_41613_()) return ItemStack.f_41583_;
        // Reached only after at least one item moved, and it is called with what is left in the
        // slot.
        slot.m_142406_(player, stack);
        return original;
    }
}
