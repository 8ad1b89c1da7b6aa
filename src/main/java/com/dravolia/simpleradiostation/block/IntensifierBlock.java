/*
 * Defines a horizontally facing block that holds one catalyst item in its IntensifierBlockEntity
 * and takes part in the station network. A click holding a catalyst fills the empty slot, and a
 * main-hand sneak-click takes the catalyst back out. Replacing the block with another drops the
 * catalyst, cuts its wires and removes its position from the StationRegistry. Turning it in place
 * only schedules a StationManager refresh. The shape is built once per horizontal facing and
 * looked up from the state.
 */
package com.dravolia.simpleradiostation.block;

import com.dravolia.simpleradiostation.block.entity.FrequencyBlockEntity;
import com.dravolia.simpleradiostation.block.entity.IntensifierBlockEntity;
import com.dravolia.simpleradiostation.station.Catalyst;
import com.dravolia.simpleradiostation.station.StationKind;
import com.dravolia.simpleradiostation.station.StationManager;
import com.dravolia.simpleradiostation.station.StationRegistry;
import com.dravolia.simpleradiostation.wire.WireManager;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Intensificador de rede: aceita 1 catalisador. */
public class IntensifierBlock extends HorizontalDirectionalBlock implements EntityBlock {

    /**
     * Built once when the class loads. getShape only looks up the entry for the state's facing, so
     * every horizontal facing must be present.
     */
    private static final Map<Direction, VoxelShape> SHAPES = shapes();

    /**
     * Station kind given at construction. Within this class it is read only by kind().
     */
    private final StationKind kind;

    public IntensifierBlock(StationKind kind, BlockBehaviour.Properties properties) {
        super(properties);
        this.kind = kind;
        // The default state faces north, but placement always replaces that with a facing taken
        // from the player.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH));
    }

    public StationKind kind() {
        return kind;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // The block faces opposite the player's horizontal look, so a player looking north places
        // it facing south, front toward them.
        return this.m_49966_().m_61124_(f_54117_, context.m_8125_().m_122424_());
    }

    private static Map<Direction, VoxelShape> shapes() {
        // Four stacked slabs in the helper's centred coordinates (-8 to 8). The first is a
        // full-footprint base up to height 10. The next layers reach heights 11, 12 and 14, and
        // their far z edge recedes from 8 to 4, 0 and -4, giving a stepped top.
        List<Map<Direction, VoxelShape>> boxes = List.of(
                BlockShapes.horizontal(-8.0D, 0.0D, -8.0D, 8.0D, 10.0D, 8.0D),
                BlockShapes.horizontal(-8.0D, 10.0D, -8.0D, 8.0D, 11.0D, 4.0D),
                BlockShapes.horizontal(-8.0D, 11.0D, -8.0D, 8.0D, 12.0D, 0.0D),
                BlockShapes.horizontal(-8.0D, 12.0D, -8.0D, 8.0D, 14.0D, -4.0D));
        Map<Direction, VoxelShape> shapes = new EnumMap<>(Direction.class);
        for (Direction facing : Direction.Plane.HORIZONTAL) {
            VoxelShape shape = Shapes.m_83040_();
            // Unions the four boxes for this facing, starting from the empty shape, and optimizes
            // the result once here rather than on every shape query.
            for (Map<Direction, VoxelShape> box : boxes) shape = Shapes.m_83110_(shape, box.get(facing));
            shapes.put(facing, shape.m_83296_());
        }
        return shapes;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPES.get(state.m_61143_(f_54117_));
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new IntensifierBlockEntity(pos, state);
    }

    @Override
    public ItemStack m_7397_(BlockGetter level, BlockPos pos, BlockState state) {
        ItemStack stack = super.m_7397_(level, pos, state);
        // A pick-block copy carries the block's stored frequency when the block entity here is a
        // FrequencyBlockEntity.
        if (level.m_7702_(pos) instanceof FrequencyBlockEntity be) be.writeFrequencyToItem(stack);
        return stack;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // Catalyst handling is tried for either hand. Only when it answers null does the main hand
        // fall through to the empty-hand path; the off hand passes.
        InteractionResult withItem = useItemOn(player.m_21120_(hand), state, level, pos, player, hand, hit);
        if (withItem != null) return withItem;
        return hand == InteractionHand.MAIN_HAND ? useWithoutItem(state, level, pos, player, hit)
                : InteractionResult.PASS;
    }

    /** Resultado do uso com o item na mao, ou null para seguir sem item. */
    private InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                        Player player, InteractionHand hand, BlockHitResult hit) {
        // null means the click is not a catalyst insertion, and that includes a missing block
        // entity.
        if (!Catalyst.isCatalyst(stack)) return null;
        if (!(level.m_7702_(pos) instanceof IntensifierBlockEntity intensifier)) return null;
        // The slot is already filled. The server shows an action-bar message, and CONSUME on both
        // sides stops the held catalyst from being used further.
        if (!intensifier.getCatalyst().m_41619_()) {
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237115_("message.simple_radio_station.catalyst_occupied"), true);
            }
            return InteractionResult.CONSUME;
        }
        // Only the server changes the slot and the held stack, and creative players keep their
        // stack. The client answers SUCCESS and the server CONSUME.
        if (!level.f_46443_) {
            intensifier.setCatalyst(stack);
            if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    private InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                             Player player, BlockHitResult hit) {
        // Reached on a main-hand click with any non-catalyst item or none. Only a sneaking player
        // with a filled slot takes the catalyst out; anything else passes.
        if (player.m_6144_() && level.m_7702_(pos) instanceof IntensifierBlockEntity intensifier
                && !intensifier.getCatalyst().m_41619_()) {
            if (!level.f_46443_) {
                ItemStack taken = intensifier.takeCatalyst();
                // If the inventory is full, the catalyst is dropped at the player instead.
                if (!player.m_36356_(taken)) player.m_36176_(taken, false);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        return InteractionResult.PASS;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // When the block is replaced by a different block, the catalyst and wires are handled
        // here, before the superclass call removes the block entity they are read from.
        if (!state.m_60713_(newState.m_60734_())) {
            if (level.m_7702_(pos) instanceof IntensifierBlockEntity intensifier) {
                Containers.m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), intensifier.getCatalyst());
                if (!level.f_46443_) {
                    WireManager.disconnectAll(level, intensifier);
                }
            }
            if (level instanceof ServerLevel serverLevel) {
                // The registry entry is removed even when no intensifier block entity was found.
                StationRegistry.get(serverLevel).remove(pos);
            }
        } else if (level instanceof ServerLevel serverLevel && state.m_61143_(f_54117_) != newState.m_61143_(f_54117_)) {
            StationManager.scheduleRefresh(serverLevel, pos); // rotacao -> re-entra o no no indice
        }
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }
}
