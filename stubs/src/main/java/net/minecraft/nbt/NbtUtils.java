// Stand-in for Minecraft 1.20.1's NbtUtils (the host is served by no registry here).
package net.minecraft.nbt;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.registries.ForgeRegistries;

public final class NbtUtils {
    private NbtUtils() {
    }

    /** writeBlockPos: {X, Y, Z} */
    public static CompoundTag m_129224_(BlockPos pos) {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("X", pos.m_123341_());
        tag.m_128405_("Y", pos.m_123342_());
        tag.m_128405_("Z", pos.m_123343_());
        return tag;
    }

    /** readBlockPos */
    public static BlockPos m_129239_(CompoundTag tag) {
        return new BlockPos(tag.m_128451_("X"), tag.m_128451_("Y"), tag.m_128451_("Z"));
    }

    /** writeBlockState: {Name: the block's registry id, Properties: {name: value name}} */
    public static CompoundTag writeBlockState(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", ForgeRegistries.BLOCKS.getKey(state.m_60734_()).toString());
        CompoundTag properties = new CompoundTag();
        for (Property<?> property : state.m_60734_().m_49965_().m_61092_()) {
            properties.m_128359_(property.m_61708_(), valueName(state.m_61143_(property)));
        }
        if (!properties.m_128456_()) tag.m_128365_("Properties", properties);
        return tag;
    }

    /** readBlockState: an unknown block gives air, an unknown value keeps the default one. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static BlockState readBlockState(CompoundTag tag) {
        // Takes no block lookup, unlike the game's readBlockState, which takes a HolderGetter of
        // blocks before the tag. A value that names no option keeps the default silently here,
        // where the game logs a warning.
        Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(tag.m_128461_("Name")));
        if (block == null) return Blocks.f_50016_.m_49966_();
        BlockState state = block.m_49966_();
        CompoundTag properties = tag.m_128469_("Properties");
        for (Property property : block.m_49965_().m_61092_()) {
            String name = properties.m_128461_(property.m_61708_());
            for (Object value : property.m_6908_()) {
                if (valueName(value).equals(name)) state = state.m_61124_(property, (Comparable) value);
            }
        }
        return state;
    }

    private static String valueName(Object value) {
        return value instanceof StringRepresentable s ? s.m_7912_() : value.toString();
    }
}
