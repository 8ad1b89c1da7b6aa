// Stand-in for Minecraft 1.20.1's JukeboxBlock (the host is served by no registry here).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.BlockHitResult;

/** The jukebox: a record goes in (see RecordItem), a click with the record in takes it out. */
public class JukeboxBlock extends Block implements EntityBlock {
    public JukeboxBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(BlockStateProperties.f_61439_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(BlockStateProperties.f_61439_);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        if (state.m_61143_(BlockStateProperties.f_61439_) && level.m_7702_(pos) instanceof JukeboxBlockEntity jukebox) {
            if (!level.f_46443_) jukebox.popOutRecord();
            return InteractionResult.m_19078_(level.f_46443_);
        }
        return InteractionResult.PASS;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof JukeboxBlockEntity jukebox) {
            jukebox.popOutRecord();
        }
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new JukeboxBlockEntity(pos, state);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Ticks only on the server and casts without checking the type, unlike the game, which
        // ticks a jukebox holding a record on both sides and checks the type is the jukebox's.
        return state.m_61143_(BlockStateProperties.f_61439_) && !level.f_46443_
                ? (l, p, s, be) -> ((JukeboxBlockEntity) be).tick(l, p, s) : null;
    }
}
