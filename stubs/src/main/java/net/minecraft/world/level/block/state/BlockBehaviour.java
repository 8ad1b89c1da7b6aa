// Stand-in for Minecraft 1.20.1's BlockBehaviour (the host is served by no registry here).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** The overridable behaviour of a block, with the game's defaults. */
public abstract class BlockBehaviour {
    protected final Properties properties;
    protected final boolean f_60443_;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
        this.f_60443_ = properties.hasCollision;
    }

    public Properties properties() {
        return properties;
    }

    /** use: a player's click on the block. */
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** onRemove: the block at pos is being replaced by newState. */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (state.m_60734_() instanceof net.minecraft.world.level.block.EntityBlock && !state.m_60713_(newState.m_60734_())) {
            level.m_46747_(pos);
        }
    }

    /** onPlace. */
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
    }

    /** updateShape: a neighbour in direction changed. */
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState,
                              LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return state;
    }

    /** canSurvive. */
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        return true;
    }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83144_();
    }

    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return f_60443_ ? m_5940_(state, level, pos, context) : Shapes.m_83040_();
    }

    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state;
    }

    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state;
    }

    /** Whether the collision box of this state fills the whole block. */
    public boolean isFullCube(BlockState state, BlockGetter level, BlockPos pos) {
        java.util.List<net.minecraft.world.phys.AABB> boxes = state.m_60812_(level, pos).m_83299_();
        return boxes.size() == 1 && boxes.get(0).equals(new net.minecraft.world.phys.AABB(0, 0, 0, 1, 1, 1));
    }

    public boolean isAirBlock() {
        return properties.isAir;
    }

    public static class Properties {
        MapColor mapColor = MapColor.f_283906_;
        float destroyTime;
        float explosionResistance;
        SoundType soundType = SoundType.f_56742_;
        boolean hasCollision = true;
        boolean canOcclude = true;
        boolean requiresCorrectTool;
        boolean isAir;
        PushReaction pushReaction = PushReaction.NORMAL;

        public static Properties m_284310_() {
            return new Properties();
        }

        public Properties m_284180_(MapColor color) {
            this.mapColor = color;
            return this;
        }

        public Properties m_60978_(float strength) {
            return m_60913_(strength, strength);
        }

        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = explosionResistance;
            return this;
        }

        public Properties m_60918_(SoundType sound) {
            this.soundType = sound;
            return this;
        }

        /** noOcclusion. */
        public Properties m_60955_() {
            this.canOcclude = false;
            return this;
        }

        /** requiresCorrectToolForDrops. */
        public Properties m_60999_() {
            this.requiresCorrectTool = true;
            return this;
        }

        public Properties m_278166_(PushReaction reaction) {
            this.pushReaction = reaction;
            return this;
        }

        /** air. */
        public Properties m_280658_() {
            // This stub also turns collision off; the game's air() only marks the block as air,
            // and air blocks switch collision off through a separate property.
            this.isAir = true;
            this.hasCollision = false;
            return this;
        }

        public PushReaction pushReaction() {
            return pushReaction;
        }

        public SoundType soundType() {
            return soundType;
        }
    }
}
