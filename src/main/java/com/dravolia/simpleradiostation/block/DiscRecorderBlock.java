/*
 * Gives the disc recorder a block entity that holds its inventory. A click on the server by a
 * server player opens the recorder's menu through that block entity. When the block is replaced by
 * a different block, the inventory is scattered into the world before the superclass removes the
 * block.
 */
package com.dravolia.simpleradiostation.block;

import com.dravolia.simpleradiostation.block.entity.DiscRecorderBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** Disc recorder: a click opens its menu; the discs inside drop when it is broken. */
public class DiscRecorderBlock extends Block implements EntityBlock {

    public DiscRecorderBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new DiscRecorderBlockEntity(pos, state);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // All three conditions must hold for the menu to open: server side, a ServerPlayer and a
        // recorder block entity. If any fails, nothing opens, yet the click result is still
        // returned.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer
                && level.m_7702_(pos) instanceof DiscRecorderBlockEntity recorder) {
            recorder.openMenu(serverPlayer);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // A state change within the same block keeps the inventory. Only a swap to another block
        // drops it, and this happens before super runs, while the block entity can still be read.
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof DiscRecorderBlockEntity recorder) {
            Containers.m_19002_(level, pos, recorder.getInventory());
        }
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }
}
