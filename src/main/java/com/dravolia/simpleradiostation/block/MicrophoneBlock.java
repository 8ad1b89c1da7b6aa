/*
 * Defines a small free-standing microphone block with a 16-step rotation and a POWERED flag,
 * backed by MicrophoneBlockEntity. On the server, a plain main-hand click toggles POWERED unless
 * BlockNodeIndex reports the spot obstructed, then plays the on or off sound and has the block
 * entity publish. A sneak-click cycles the aim instead. The server stamps the game time at
 * placement as the placement order, and replacing the block disconnects its wires. Wire and
 * calibrator items are turned away because the microphone has no screen.
 */
package com.dravolia.simpleradiostation.block;

import com.dravolia.simpleradiostation.block.entity.MicrophoneBlockEntity;
import com.dravolia.simpleradiostation.item.FrequencyCalibratorItem;
import com.dravolia.simpleradiostation.item.GoldWireItem;
import com.dravolia.simpleradiostation.signal.BlockNodeIndex;
import com.dravolia.simpleradiostation.sound.RadioSounds;
import com.dravolia.simpleradiostation.wire.WireManager;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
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
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.RotationSegment;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Microfone: acionado sem tela. */
public class MicrophoneBlock extends Block implements EntityBlock {

    public static final BooleanProperty POWERED = BlockStateProperties.f_61448_;
    /** Orientacao em 16 direcoes (0 = sul, sentido horario). */
    public static final IntegerProperty ROTATION = BlockStateProperties.f_61390_;

    /** Escala uniforme do modelo procedural do microfone. */
    public static final float MIC_MODEL_SCALE = 0.65F;

    /**
     * A centred box 6.5 pixels square and 9.75 high, used for every state whatever the rotation.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(4.75D, 0.0D, 4.75D, 11.25D, 9.75D, 11.25D);

    public MicrophoneBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Starts unpowered with rotation 8, the value placement gives for a player looking due
        // south.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(POWERED, Boolean.FALSE)
                .m_61124_(ROTATION, 8));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(POWERED, ROTATION);
    }

    /**
     * Example: a player looking due east has yaw -90. Adding 180 gives 90 degrees, which is
     * segment 4 at 22.5 degrees per segment.
     */
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // A orientacao e do JOGADOR, nao da parede: sempre a face frontal para quem coloca.
        return this.m_49966_()
                .m_61124_(ROTATION, RotationSegment.m_246374_(context.m_7074_() + 180.0F));
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // Rotation works on the 16-step value directly. A clockwise quarter turn adds 4 segments,
        // so 14 becomes 2.
        return state.m_61124_(ROTATION, rotation.m_55949_(state.m_61143_(ROTATION), 16));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_61124_(ROTATION, mirror.m_54843_(state.m_61143_(ROTATION), 16));
    }

    /** Direcao frontal (graus) da orientacao de 16 direcoes. */
    public static float frontDegrees(BlockState state) {
        // Each segment is 22.5 degrees, so the default 8 gives 180.
        return RotationSegment.m_245107_(state.m_61143_(ROTATION));
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new MicrophoneBlockEntity(pos, state);
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        // Ordem de colocacao registrada so na criacao do bloco.
        if (!level.f_46443_ && level.m_7702_(pos) instanceof MicrophoneBlockEntity mic) {
            // Uses the world's game time as the order stamp. It is written only on the server and
            // only through this placement hook.
            mic.setPlacedOrder(level.m_46467_());
        }
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // The item check runs for both hands. A null answer sends the main hand to the empty-hand
        // path and makes the off hand pass.
        InteractionResult withItem = useItemOn(player.m_21120_(hand), state, level, pos, player, hand, hit);
        if (withItem != null) return withItem;
        return hand == InteractionHand.MAIN_HAND ? useWithoutItem(state, level, pos, player, hit)
                : InteractionResult.PASS;
    }

    /** Resultado do uso com o item na mao, ou null para seguir sem item. */
    private InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                        Player player, InteractionHand hand, BlockHitResult hit) {
        // PASS leaves the click to the held wire or calibrator item. Any other item, or none,
        // returns null and is handled as an empty-hand click.
        if (stack.m_41720_() instanceof GoldWireItem || stack.m_41720_() instanceof FrequencyCalibratorItem) {
            return InteractionResult.PASS; // microfone nao tem tela
        }
        return null;
    }

    private InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                             Player player, BlockHitResult hit) {
        // Sneaking takes priority over toggling. The server cycles the aim, the client answers
        // SUCCESS and the server CONSUME.
        if (player.m_6144_()) {
            // Shift+clique alterna a mira.
            if (!level.f_46443_ && level.m_7702_(pos) instanceof MicrophoneBlockEntity mic) {
                mic.cycleAim();
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        if (!level.f_46443_) {
            // The target value is the inverse of the state passed in. Only switching on is checked
            // against obstruction; switching off always goes through.
            boolean on = !state.m_61143_(POWERED);
            // Nao liga se o microfone estiver obstruido.
            if (on && BlockNodeIndex.isMicBlocked(level.m_46472_(), pos)) return InteractionResult.CONSUME;
            // The update flag notifies neighbours and clients, so the new POWERED value reaches
            // both.
            level.m_7731_(pos, state.m_61124_(POWERED, on), Block.f_49795_);
            if (on) RadioSounds.powerOn(level, pos);
            else RadioSounds.powerOff(level, pos);
            // The block entity publishes only on the server and only after the new state has been
            // written.
            if (level.m_7702_(pos) instanceof MicrophoneBlockEntity mic) {
                mic.publish();
            }
        }
        // Returns CONSUME on both sides, the blocked case included, so the click never continues
        // to the held item.
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Wires are disconnected only on the server and only when a different block replaces this
        // one, before the superclass call removes the block entity. Power or rotation changes keep
        // the links.
        if (!state.m_60713_(newState.m_60734_()) && !level.f_46443_
                && level.m_7702_(pos) instanceof MicrophoneBlockEntity mic) {
            WireManager.disconnectAll(level, mic);
        }
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }
}
