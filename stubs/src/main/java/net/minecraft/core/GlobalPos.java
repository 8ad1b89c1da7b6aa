// Stand-in for Minecraft 1.20.1's GlobalPos (the host is served by no registry here).
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A block position in a dimension. */
public final class GlobalPos {
    /** The dimension registry's key, as Registries.DIMENSION names it. */
    private static final ResourceKey<?> DIMENSION_REGISTRY = ResourceKey.m_135788_(new ResourceLocation("dimension"));

    /** A block position as three ints. */
    private static final Codec<BlockPos> BLOCK_POS = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, BlockPos pos) {
            return DataResult.success(ops.createIntList(new int[] {pos.m_123341_(), pos.m_123342_(), pos.m_123343_()}));
        }

        @Override
        public <T> DataResult<BlockPos> parse(DynamicOps<T> ops, T input) {
            return ops.getIntList(input).flatMap(v -> v.length == 3
                    ? DataResult.success(new BlockPos(v[0], v[1], v[2]))
                    : DataResult.error("Not a block position: " + v.length + " ints"));
        }
    };

    /** CODEC: {dimension: "minecraft:overworld", pos: [x, y, z]} */
    public static final Codec<GlobalPos> f_122633_ = RecordCodecBuilder.create(instance -> instance.group(
            ResourceKey.<Object>m_195966_(DIMENSION_REGISTRY).fieldOf("dimension").forGetter(GlobalPos::dimension),
            BLOCK_POS.fieldOf("pos").forGetter(GlobalPos::m_122646_)
    ).apply(instance, GlobalPos::new));

    private final ResourceKey<?> dimension;
    private final BlockPos pos;

    private GlobalPos(ResourceKey<?> dimension, BlockPos pos) {
        this.dimension = dimension;
        this.pos = pos;
    }

    /** of */
    public static GlobalPos m_122643_(ResourceKey<?> dimension, BlockPos pos) {
        return new GlobalPos(dimension, pos);
    }

    /** dimension */
    public ResourceKey<?> m_122640_() {
        return dimension;
    }

    /** pos */
    public BlockPos m_122646_() {
        return pos;
    }

    @SuppressWarnings("unchecked")
    private ResourceKey<Object> dimension() {
        return (ResourceKey<Object>) dimension;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlobalPos g && g.dimension.equals(dimension) && g.pos.equals(pos);
    }

    @Override
    public int hashCode() {
        // The game's GlobalPos hashes with Objects.hash(dimension, pos), which adds 961 to this
        // sum, so hash codes here differ from the game's by that constant, though equal positions
        // still hash alike.
        return 31 * dimension.hashCode() + pos.hashCode();
    }

    @Override
    public String toString() {
        return dimension + " " + pos;
    }
}
