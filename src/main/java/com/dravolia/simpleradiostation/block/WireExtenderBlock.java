/*
 * Defines a six-way-facing wire extender whose state records which of its three connectors are
 * linked, backed by WireExtenderBlockEntity. It hangs on the block behind it. Placement is refused
 * whenever canSurvive rejects that support, and a later update from the support side turns the
 * extender into air. Vertical facings use a thin plate and horizontal facings a wall-mounted box.
 * Replacing the block disconnects all its wires on the server.
 */
package com.dravolia.simpleradiostation.block;

import com.dravolia.simpleradiostation.block.entity.WireExtenderBlockEntity;
import com.dravolia.simpleradiostation.wire.WireManager;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Extensor de fio de 3 entradas. Preso ao bloco atras dele (oposto a FACING); cai quando
 * esse suporte deixa de segura-lo.
 */
public class WireExtenderBlock extends Block implements EntityBlock {

    public static final DirectionProperty FACING = BlockStateProperties.f_61372_;
    /** Se cada uma das 3 entradas esta conectada. */
    public static final BooleanProperty[] CONNECTED = {
            BooleanProperty.m_61465_("connector_0"), BooleanProperty.m_61465_("connector_1"),
            BooleanProperty.m_61465_("connector_2")};

    /**
     * The helper's horizontal map is copied into a new EnumMap, so the static block can add UP and
     * DOWN without touching the helper's map.
     */
    private static final Map<Direction, VoxelShape> SHAPES = new EnumMap<>(
            BlockShapes.horizontal(-5.0D, 3.0D, -8.0D, 5.0D, 13.0D, -5.0D)); // recuado na parede

    static {
        // Facing UP rests on the block below, so its plate sits at the bottom. Facing DOWN hangs
        // from the block above, with the plate at the top.
        SHAPES.put(Direction.UP, Block.m_49796_(3.0D, 0.0D, 3.0D, 13.0D, 3.0D, 13.0D));
        SHAPES.put(Direction.DOWN, Block.m_49796_(3.0D, 13.0D, 3.0D, 13.0D, 16.0D, 13.0D));
    }

    public WireExtenderBlock(BlockBehaviour.Properties properties) {
        super(properties);
        BlockState state = this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH);
        // Every connector starts unconnected. All three CONNECTED properties are registered in the
        // builder below.
        for (BooleanProperty connected : CONNECTED) state = state.m_61124_(connected, false);
        this.m_49959_(state);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING).m_61104_(CONNECTED);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Facing is the clicked face, so the support is the clicked block. Clicking the top of a
        // block gives UP with the support directly below. Returning null cancels the placement.
        BlockState state = this.m_49966_().m_61124_(FACING, context.m_43719_());
        // So coloca se o suporte segurar o bloco.
        return state.m_60710_(context.m_43725_(), context.m_8083_()) ? state : null;
    }

    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        Direction facing = state.m_61143_(FACING);
        BlockPos support = pos.m_121945_(facing.m_122424_());
        BlockState supportState = level.m_8055_(support);
        // The support passes if it is not air, not replaceable and holds no fluid. Failing that,
        // it still passes when its face toward the extender is sturdy.
        return (!supportState.m_60795_() && !supportState.m_247087_() && supportState.m_60819_().m_76178_())
                || supportState.m_60783_(level, support, facing);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState,
                              LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Only updates coming from the support side are checked. Returning air removes the
        // extender once its support no longer passes canSurvive.
        if (direction == state.m_61143_(FACING).m_122424_() && !state.m_60710_(level, pos)) {
            return Blocks.f_50016_.m_49966_();
        }
        return state;
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // Rotation turns only horizontal facings; UP and DOWN stay as they are. Mirroring is
        // applied as the rotation the mirror maps the current facing to.
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPES.get(state.m_61143_(FACING));
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new WireExtenderBlockEntity(pos, state);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Disconnects the wires only on the server and only when a different block replaces this
        // one, before the superclass call removes the block entity.
        if (!state.m_60713_(newState.m_60734_()) && !level.f_46443_
                && level.m_7702_(pos) instanceof WireExtenderBlockEntity extender) {
            WireManager.disconnectAll(level, extender);
        }
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }
}
