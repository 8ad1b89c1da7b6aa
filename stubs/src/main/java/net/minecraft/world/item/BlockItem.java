// Stand-in for Minecraft 1.20.1's BlockItem (the host is served by no registry here).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
    }

    /** getBlock */
    public Block m_40614_() {
        return block;
    }

    /** getDescriptionId: a block item is named as its block, "block.namespace.path". */
    @Override
    public String m_5524_() {
        return descriptionId("block");
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        return m_40576_(new BlockPlaceContext(context));
    }

    /** place: sets the block's placement state, runs its setPlacedBy and uses up one item outside creative. */
    public InteractionResult m_40576_(BlockPlaceContext context) {
        if (!context.m_7059_()) {
            return InteractionResult.FAIL;
        }
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        BlockState state = m_5965_(context);
        if (state == null || !state.m_60710_(level, pos)) {
            return InteractionResult.FAIL;
        }
        BlockState before = level.m_8055_(pos);
        if (!level.m_7731_(pos, state, 11)) {
            return InteractionResult.FAIL;
        }
        Player player = context.m_43723_();
        ItemStack stack = context.m_43722_();
        BlockState placed = level.m_8055_(pos);
        if (placed.m_60713_(state.m_60734_())) {
            m_7274_(pos, level, player, stack, placed);
            placed.m_60734_().m_6402_(level, pos, placed, player, stack);
        }
        // Forge posts the place event after the placement; a cancelled one takes it back.
        BlockState against = level.m_8055_(pos.m_121945_(context.m_43719_().m_122424_()));
        if (!level.f_46443_ && MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, placed, against, player))) {
            level.m_7731_(pos, before, Block.f_49795_);
            return InteractionResult.FAIL;
        }
        if (player == null || !player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /** updateCustomBlockEntityTag: the placed block entity may take data from the stack. */
    protected boolean m_7274_(BlockPos pos, Level level, Player player, ItemStack stack, BlockState state) {
        return false;
    }

    /** getPlacementState */
    protected BlockState m_5965_(BlockPlaceContext context) {
        return block.m_5573_(context);
    }
}
