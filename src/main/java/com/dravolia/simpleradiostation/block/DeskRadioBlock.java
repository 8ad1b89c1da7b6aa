/*
 * Keeps a powered flag and a 16-step rotation in each radio's state and draws it through its block
 * entity's renderer. Placement turns the front toward the placer. A click on the server flips the
 * power, plays the matching sound and has the block entity publish, while a gold wire or
 * calibrator in hand lets the click pass. The picked item stack carries the frequency read from
 * the block entity.
 */
package com.dravolia.simpleradiostation.block;

import com.dravolia.simpleradiostation.block.entity.DeskRadioBlockEntity;
import com.dravolia.simpleradiostation.block.entity.FrequencyBlockEntity;
import com.dravolia.simpleradiostation.item.FrequencyCalibratorItem;
import com.dravolia.simpleradiostation.item.GoldWireItem;
import com.dravolia.simpleradiostation.sound.RadioSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.RotationSegment;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Desk radio: an FM receiver switched by a click, facing whoever placed it. */
public class DeskRadioBlock extends Block implements EntityBlock {

    public static final BooleanProperty POWERED = BlockStateProperties.f_61448_;
    /** Orientation in 16 steps (0 = south, clockwise). */
    public static final IntegerProperty ROTATION = BlockStateProperties.f_61390_;

    /**
     * One outline per rotation step, indexed directly by the ROTATION value.
     */
    private static final VoxelShape[] SHAPES = BlockShapes.rotation16(-6.0D, 0.0D, -3.0D, 6.0D, 8.0D, 3.0D);

    public DeskRadioBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state is off at step 8, half of the 16 steps away from step 0.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(POWERED, Boolean.FALSE).m_61124_(ROTATION, 8));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(POWERED, ROTATION);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // The front faces the player who places it.
        return this.m_49966_().m_61124_(ROTATION, RotationSegment.m_246374_(context.m_7074_() + 180.0F));
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPES[state.m_61143_(ROTATION)];
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // ENTITYBLOCK_ANIMATED leaves drawing to the block entity's renderer instead of a baked
        // block model.
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new DeskRadioBlockEntity(pos, state);
    }

    @Override
    public ItemStack m_7397_(BlockGetter level, BlockPos pos, BlockState state) {
        // The frequency is written into the superclass's stack only when a FrequencyBlockEntity is
        // present; otherwise the stack is returned as is.
        ItemStack stack = super.m_7397_(level, pos, state);
        if (level.m_7702_(pos) instanceof FrequencyBlockEntity be) be.writeFrequencyToItem(stack);
        return stack;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        ItemStack stack = player.m_21120_(hand);
        // The wire and the calibrator act on the radio themselves.
        if (stack.m_41720_() instanceof GoldWireItem || stack.m_41720_() instanceof FrequencyCalibratorItem) {
            // PASS leaves the click to the held item's own use-on handling instead of toggling the
            // radio.
            return InteractionResult.PASS;
        }
        // Only the server changes the state and plays sounds; the client only returns the result
        // below.
        if (!level.f_46443_) {
            boolean on = !state.m_61143_(POWERED);
            // The sound is chosen from the new power value, after the state has been written.
            level.m_7731_(pos, state.m_61124_(POWERED, on), Block.f_49795_);
            if (on) RadioSounds.powerOn(level, pos);
            else RadioSounds.powerOff(level, pos);
            // publish runs after the new state has been set.
            if (level.m_7702_(pos) instanceof DeskRadioBlockEntity radio) radio.publish();
        }
        // The returned result depends on which side is running.
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
