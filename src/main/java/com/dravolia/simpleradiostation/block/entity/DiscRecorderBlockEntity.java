/*
 * Block entity for a disc recorder with a two-slot inventory, slot INPUT (0) and OUTPUT (1).
 * Inventory changes mark the block entity as changed, and the container's validity check is bound
 * to this block entity and the player. openMenu builds DiscLimits for the player once, hands them
 * to DiscRecorderMenu and writes the position and the same limits into the open-screen buffer.
 * Slots are saved and loaded through ContainerHelper.
 */
package com.dravolia.simpleradiostation.block.entity;

import com.dravolia.simpleradiostation.disc.DiscLimits;
import com.dravolia.simpleradiostation.menu.DiscRecorderMenu;
import com.dravolia.simpleradiostation.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.network.NetworkHooks;

public class DiscRecorderBlockEntity extends BlockEntity {
    public static final int INPUT = 0;
    public static final int OUTPUT = 1;

    private final SimpleContainer inventory = new SimpleContainer(2) {
        @Override
        public void m_6596_() {
            super.m_6596_();
            DiscRecorderBlockEntity.this.m_6596_();
        }

        @Override
        public boolean m_6542_(Player player) {
            return Container.m_272074_(DiscRecorderBlockEntity.this, player);
        }
    };

    public DiscRecorderBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.DISC_RECORDER.get(), pos, state);
    }

    public SimpleContainer getInventory() {
        return this.inventory;
    }

    public void openMenu(ServerPlayer player) {
        // The limits are computed once so the menu and the client buffer carry the same values.
        // The buffer holds the position first and then the limits, and whatever reads it must keep
        // that order.
        DiscLimits limits = DiscLimits.forPlayer(player);
        NetworkHooks.openScreen(player,
                new SimpleMenuProvider((id, inv, p) -> new DiscRecorderMenu(id, inv, this, limits),
                        Component.m_237115_("block.simple_radio_station.disc_recorder")),
                buf -> { buf.m_130064_(this.f_58858_); limits.write(buf); });
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);

        // The live slots are copied into a list sized to the container, two entries, that
        // ContainerHelper can write.
        NonNullList<ItemStack> items = NonNullList.m_122780_(this.inventory.m_6643_(), ItemStack.f_41583_);
        for (int i = 0; i < items.size(); i++) {
            items.set(i, this.inventory.m_8020_(i));
        }
        ContainerHelper.m_18973_(tag, items);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);

        // Every entry starts as ItemStack.f_41583_ and m_18980_ fills entries from the tag. All
        // slots, whether filled or not, are then written back into the inventory.
        NonNullList<ItemStack> items = NonNullList.m_122780_(this.inventory.m_6643_(), ItemStack.f_41583_);
        ContainerHelper.m_18980_(tag, items);
        for (int i = 0; i < items.size(); i++) {
            this.inventory.m_6836_(i, items.get(i));
        }
    }
}
