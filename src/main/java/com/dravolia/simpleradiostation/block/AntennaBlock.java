/*
 * Keeps a shape and a facing in each antenna's state and recomputes them in shapeAt from the
 * antenna's place in the structure. A column layer above zero gives a tower or tower top, a branch
 * place gives a branch or branch end facing outward, and anything else keeps the state as given.
 * On the server, placement, replacement and neighbour changes report to AntennaSupport, and a
 * placement AntennaStructure refuses is cancelled. The collision and outline box is read from the
 * stored shape, so it changes whenever shapeAt changes the state.
 */
package com.dravolia.simpleradiostation.block;

import com.dravolia.simpleradiostation.station.AntennaStructure;
import com.dravolia.simpleradiostation.station.AntennaSupport;
import com.dravolia.simpleradiostation.station.StationKind;

import java.util.Map;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Antenna of a station: a tower over the gold block behind an intensifier, with branches on its
 * middle layers. Placement follows {@link AntennaStructure}; the shape follows the neighbours.
 */
@Mod.EventBusSubscriber(modid = "simple_radio_station")
public class AntennaBlock extends Block {

    /**
     * The silhouette this antenna shows. It defaults to TOWER and is rewritten by shapeAt.
     */
    public static final EnumProperty<AntennaShape> SHAPE = EnumProperty.m_61587_("shape", AntennaShape.class);
    /** The direction a branch points along, away from its tower. */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    /**
     * The tower box's x and z extents are symmetric, so the north entry serves every facing.
     */
    private static final VoxelShape TOWER = BlockShapes.horizontal(-2.0D, 0.0D, -2.0D, 2.0D, 16.0D, 2.0D)
            .get(Direction.NORTH);
    /**
     * One branch box per horizontal direction, running from -8 to 8 along z in the north entry,
     * picked by FACING.
     */
    private static final Map<Direction, VoxelShape> BRANCH = BlockShapes.horizontal(-1.5D, 6.5D, -8.0D, 1.5D, 9.5D, 8.0D);

    /**
     * The station kind this antenna belongs to, fixed for each block instance.
     */
    private final StationKind kind;

    public AntennaBlock(StationKind kind, BlockBehaviour.Properties properties) {
        super(properties);
        this.kind = kind;
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(SHAPE, AntennaShape.TOWER)
                .m_61124_(FACING, Direction.NORTH));
    }

    public StationKind kind() {
        return kind;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(SHAPE, FACING);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // A fresh placement starts from the default state and takes the shape its place in the
        // structure already implies.
        return shapeAt(m_49966_(), context.m_43725_(), context.m_8083_());
    }

    /** The rules read the antenna in place, so a refused one is taken back; the reason shows above the hotbar. */
    @SubscribeEvent
    public static void onPlaced(BlockEvent.EntityPlaceEvent event) {
        // Other blocks being placed are ignored.
        if (!(event.getPlacedBlock().m_60734_() instanceof AntennaBlock)) return;
        Optional<Component> refusal = AntennaStructure.validatePlacement(event.getLevel(), event.getPos());
        if (refusal.isEmpty()) return;
        // Only a placer that is a Player gets the message; any other entity gets the cancel alone.
        event.setCanceled(true);
        if (event.getEntity() instanceof Player player) player.m_5661_(refusal.get(), true);
    }

    /** The silhouette of an antenna at pos, from the column or branch it belongs to. */
    private BlockState shapeAt(BlockState state, BlockGetter level, BlockPos pos) {
        // The column check comes before the branch check, so a position that passes both is drawn
        // as a tower.
        if (AntennaStructure.columnLayer(level, pos) > 0) {
            // TOWER_TOP when the neighbouring position read here holds no AntennaBlock of any
            // kind; otherwise TOWER.
            boolean top = !(level.m_8055_(pos.m_7494_()).m_60734_() instanceof AntennaBlock);
            return state.m_61124_(SHAPE, top ? AntennaShape.TOWER_TOP : AntennaShape.TOWER);
        }
        AntennaStructure.BranchPlace branch = AntennaStructure.branchPlace(level, pos);
        if (branch != null) {
            // A branch block is an end when the next position outward holds no antenna. FACING is
            // set to outward so the branch box lies along it.
            boolean end = !(level.m_8055_(pos.m_121945_(branch.outward())).m_60734_() instanceof AntennaBlock);
            return state.m_61124_(SHAPE, end ? AntennaShape.BRANCH_END : AntennaShape.BRANCH)
                    .m_61124_(FACING, branch.outward());
        }
        // A position that is neither in a column nor on a branch keeps whatever shape and facing
        // the state already had.
        return state;
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState,
                              LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // A change beside the antenna (the gold under its tower going) is checked for support.
        if (level instanceof ServerLevel serverLevel) AntennaSupport.onChanged(serverLevel, pos);
        // The shape is recomputed on every neighbour update, on both sides, since the structure
        // around may have changed.
        return shapeAt(state, level, pos);
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        // Skipped when oldState is already this block, so a state change of an existing antenna
        // does not re-run the support check.
        if (level instanceof ServerLevel serverLevel && !oldState.m_60713_(this)) {
            AntennaSupport.onChanged(serverLevel, pos);
        }
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Reported only when the new state is some other block, and before the superclass finishes
        // the removal.
        if (level instanceof ServerLevel serverLevel && !newState.m_60713_(this)) {
            AntennaSupport.onChanged(serverLevel, pos);
        }
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Shapes for which isBranch holds take the branch box for FACING; all others take the
        // tower box.
        return state.m_61143_(SHAPE).isBranch() ? BRANCH.get(state.m_61143_(FACING)) : TOWER;
    }
}
