// Stand-in for Minecraft 1.20.1's BlockState (the host is served by no registry here).
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** One block with one value for each of its properties. States are shared: compare with ==. */
public class BlockState {
    private final Block block;
    private final StateDefinition<Block, BlockState> definition;
    private final Map<Property<?>, Comparable<?>> values;

    BlockState(Block block, StateDefinition<?, ?> definition, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        @SuppressWarnings("unchecked")
        StateDefinition<Block, BlockState> typed = (StateDefinition<Block, BlockState>) definition;
        this.definition = typed;
        this.values = Collections.unmodifiableMap(values);
    }

    public Block m_60734_() {
        return block;
    }

    public boolean m_60713_(Block other) {
        return block == other;
    }

    public boolean m_61138_(Property<?> property) {
        return values.containsKey(property);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        }
        return (T) value;
    }

    /** getOptionalValue: the property's value, or empty when this state lacks the property. */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> java.util.Optional<T> m_61145_(Property<T> property) {
        return java.util.Optional.ofNullable((T) values.get(property));
    }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        }
        if (!property.m_6908_().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        }
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return definition.intern(changed);
    }

    public boolean m_60795_() {
        return block.isAirBlock();
    }

    /** canBeReplaced: air is replaced by whatever is placed into it. */
    public boolean m_247087_() {
        // Only air counts as replaceable in this stub; the game also counts any block marked
        // replaceable, such as tall grass.
        return m_60795_();
    }

    public FluidState m_60819_() {
        // Always empty here; in the game a water or lava block returns its fluid.
        return FluidState.EMPTY;
    }

    public boolean m_60710_(LevelReader level, BlockPos pos) {
        return block.m_7898_(this, level, pos);
    }

    /** isFaceSturdy: a full cube of collision is sturdy on every face. */
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) {
        // Gives one answer for all faces and only for a full-cube collision box; the game checks
        // each face's support shape, so a bottom slab's underside counts as sturdy.
        return block.isFullCube(this, level, pos);
    }

    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return block.m_5939_(this, level, pos, CollisionContext.m_82749_());
    }

    public BlockState m_60717_(Rotation rotation) {
        return block.m_6843_(this, rotation);
    }

    @Override
    public String toString() {
        return block + values.toString();
    }
}
