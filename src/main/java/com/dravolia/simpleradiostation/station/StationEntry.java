package com.dravolia.simpleradiostation.station;

import com.dravolia.simpleradiostation.config.ServerConfig;
import com.dravolia.simpleradiostation.radio.Band;
import com.dravolia.simpleradiostation.radio.RadioFrequency;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * One station of the registry: an Intensifier's position, frequency, antenna level,
 * catalyst and kind in its dimension. The level is reevaluated on structure changes
 * (see {@link StationManager#refresh}); level {@code 0} means no antenna structure.
 */
public record StationEntry(BlockPos pos, RadioFrequency frequency, int level, Catalyst catalyst,
		StationKind kind, ResourceKey<Level> dimension) {

	/** Whether it has an antenna of level 1 or more in a dimension its kind works in. */
	public boolean isActive() {
		// A level of 0 or below is inactive, so range() is zero and the frequency index skips the
		// entry.
		return level >= 1 && isRightDimension();
	}

	/** Whether its kind works in the dimension where its Intensifier is. */
	public boolean isRightDimension() {
		return kind.worksIn(dimension);
	}

	/** Whether it is an active bridge station (Nether/End kind). */
	public boolean isActiveBridge() {
		return kind.isBridge() && isActive();
	}

	/** Effective range: base plus bonus for its level, from {@code ServerConfig}; zero when inactive. */
	public int range() {
		// antennaBonus is only asked for levels of 1 or more, as in StationManager.refresh.
		return isActive() ? ServerConfig.BASE_RANGE.get() + ServerConfig.antennaBonus(level) : 0;
	}

	/**
	 * The dimension is not written. load takes it from the registry that owns the tag.
	 */
	CompoundTag save() {
		CompoundTag tag = new CompoundTag();
		tag.m_128365_("Pos", NbtUtils.m_129224_(pos));
		tag.m_128405_("Frequency", frequency.value());
		// An unknown band name loads as AM.
		tag.m_128359_("Band", frequency.band().m_7912_());
		tag.m_128405_("Level", level);
		tag.m_128359_("Catalyst", catalyst.name());
		tag.m_128359_("Kind", kind.m_7912_());
		return tag;
	}

	static StationEntry load(CompoundTag tag, ResourceKey<Level> dimension) {
		BlockPos pos = NbtUtils.m_129239_(tag.m_128469_("Pos"));
		RadioFrequency frequency = new RadioFrequency(
				tag.m_128451_("Frequency"), Band.byName(tag.m_128461_("Band"), Band.AM));
		Catalyst catalyst;
		try {
			// An unrecognized catalyst name loads as NONE instead of failing the whole registry
			// load.
			catalyst = Catalyst.valueOf(tag.m_128461_("Catalyst"));
		} catch (IllegalArgumentException ignored) {
			catalyst = Catalyst.NONE;
		}
		// An unknown kind name becomes COMMON through byName.
		return new StationEntry(pos, frequency, tag.m_128451_("Level"), catalyst,
				StationKind.byName(tag.m_128461_("Kind")), dimension);
	}
}
