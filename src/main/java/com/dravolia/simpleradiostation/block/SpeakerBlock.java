/*
 * Defines an upright speaker block whose state holds a horizontal FACING and a PART of SINGLE,
 * BOTTOM or TOP, and whose shape is one north-facing box rotated to each facing. After a living
 * entity places it, and only while the level's f_46443_ flag is false, tryStack looks below and
 * then above for an unstacked speaker with the same facing and rewrites both states as a
 * bottom/top pair. partnerPos maps a part back to its other half. When the block gives way to a
 * different block, it disconnects the entity's wires through WireManager and returns a stacked
 * partner to SINGLE before handing over to the superclass.
 */
package com.dravolia.simpleradiostation.block;

import com.dravolia.simpleradiostation.block.entity.SpeakerBlockEntity;
import com.dravolia.simpleradiostation.wire.WireManager;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A vertical loudspeaker. Placing one directly above or below another
 * unstacked speaker of the same facing joins the two into a stacked pair.
 */
public class SpeakerBlock extends Block implements EntityBlock {
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    /**
     * PART leaves SINGLE only in pairs, set by tryStack, and goes back to SINGLE when the other
     * half is removed.
     */
    public static final EnumProperty<SpeakerPart> PART = EnumProperty.m_61587_("part", SpeakerPart.class);

    /** Shapes for facing north, rotated per facing. */
    private static final Map<Direction, VoxelShape> SHAPES = BlockShapes.horizontal(
            -6, 0, -5, 6, 16, 5);

    public SpeakerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(PART, SpeakerPart.SINGLE));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, PART);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // PART stays at the default SINGLE here, and pairing is decided only after placement by
        // tryStack.
        return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    @SuppressWarnings("deprecation")
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Override
    @SuppressWarnings("deprecation")
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The shape depends on FACING alone, so both halves of a pair get the same full-height
        // box, for NORTH 2 to 14 pixels across and 3 to 13 deep.
        return SHAPES.get(state.m_61143_(FACING));
    }

    @Override
    @SuppressWarnings("deprecation")
    public RenderShape m_7514_(BlockState state) {
        // The model is drawn by the block entity renderer, so the block
        // itself stays invisible to the chunk mesher.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new SpeakerBlockEntity(pos, state);
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // Stacking rewrites a neighbour's state, so it runs only while the level's f_46443_ flag
        // is false.
        if (!level.f_46443_) {
            this.tryStack(level, pos, state);
        }
    }

    /**
     * Pair with a matching speaker below, or else with one above. Two
     * speakers that both already carry a wire refuse to stack.
     */
    private void tryStack(Level level, BlockPos pos, BlockState state) {
        BlockPos below = pos.m_7495_();
        // Below is checked first, so a speaker placed between two matching unstacked speakers
        // becomes the TOP of the lower one, and the upper one stays SINGLE.
        if (this.canStack(level, state, below, pos)) {
            level.m_7731_(below, level.m_8055_(below).m_61124_(PART, SpeakerPart.BOTTOM), Block.f_49795_);
            level.m_7731_(pos, state.m_61124_(PART, SpeakerPart.TOP), Block.f_49795_);
            return;
        }
        BlockPos above = pos.m_7494_();
        // Only reached when the block below did not qualify; in this case the new block becomes
        // the BOTTOM.
        if (this.canStack(level, state, above, pos)) {
            level.m_7731_(pos, state.m_61124_(PART, SpeakerPart.BOTTOM), Block.f_49795_);
            level.m_7731_(above, level.m_8055_(above).m_61124_(PART, SpeakerPart.TOP), Block.f_49795_);
        }
    }

    /**
     * The state passed in is the new block's own state, which must match the neighbour's FACING.
     * With two wired speakers this returns false, and with one or none it returns true.
     */
    private boolean canStack(Level level, BlockState state, BlockPos other, BlockPos self) {
        BlockState otherState = level.m_8055_(other);
        if (!otherState.m_60713_(this)
                || otherState.m_61143_(PART) != SpeakerPart.SINGLE
                || otherState.m_61143_(FACING) != state.m_61143_(FACING)) {
            return false;
        }
        // At most one of the two may already be wired.
        return !hasWire(level, other) || !hasWire(level, self);
    }

    /**
     * Any position without a SpeakerBlockEntity counts as unwired.
     */
    private static boolean hasWire(Level level, BlockPos pos) {
        return level.m_7702_(pos) instanceof SpeakerBlockEntity speaker && speaker.hasWire();
    }

    /** The other half of a stacked speaker, or {@code null} when unstacked. */
    public static BlockPos partnerPos(BlockState state, BlockPos pos) {
        // BOTTOM looks up and TOP looks down; callers must still check that the returned position
        // holds a stacked speaker, as the removal code does.
        return switch (state.m_61143_(PART)) {
            case SINGLE -> null;
            case BOTTOM -> pos.m_7494_();
            case TOP -> pos.m_7495_();
        };
    }

    @Override
    @SuppressWarnings("deprecation")
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Wires are disconnected only when the new state is a different block and a
        // SpeakerBlockEntity is still present at pos.
        if (!state.m_60713_(newState.m_60734_()) && !level.f_46443_
                && level.m_7702_(pos) instanceof SpeakerBlockEntity speaker) {
            WireManager.disconnectAll(level, speaker);
        }
        // Breaking one half of a stack leaves the other standing alone.
        if (!state.m_60713_(newState.m_60734_()) && !level.f_46443_) {
            BlockPos partner = partnerPos(state, pos);
            BlockState partnerState = partner == null ? null : level.m_8055_(partner);
            // The partner is reset only if it is still this block and not SINGLE. Breaking a TOP
            // at y=65, for example, sets the speaker at y=64 back to SINGLE.
            if (partnerState != null && partnerState.m_60713_(this) && partnerState.m_61143_(PART) != SpeakerPart.SINGLE) {
                level.m_7731_(partner, partnerState.m_61124_(PART, SpeakerPart.SINGLE), Block.f_49795_);
            }
        }
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }
}
