package com.dravolia.simpleradiostation.station;

import com.dravolia.simpleradiostation.radio.RadioFrequency;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Registry of stations, one {@link SavedData} per dimension, plus a global in-memory index
 * of the active stations of every loaded dimension by frequency.
 */
public class StationRegistry extends SavedData {

	private static final String DATA_NAME = "simple_radio_station_stations";

	/** Dimension of this registry. */
	private final ResourceKey<Level> dimension;
	/**
	 * Keys are positions that cannot change: put stores them that way, and load takes them from
	 * saved data.
	 */
	private final Map<BlockPos, StationEntry> stations = new ConcurrentHashMap<>();

	/** Loaded registries, one per dimension. */
	private static final Map<ResourceKey<Level>, StationRegistry> LOADED =
			new ConcurrentHashMap<>();

	/**
	 * Active stations of every loaded dimension, per frequency. Rebuilt for a frequency
	 * whenever one of its entries is loaded, put or removed.
	 */
	private static final Map<RadioFrequency, List<StationEntry>> ACTIVE_BY_FREQUENCY = new ConcurrentHashMap<>();

	private StationRegistry(ResourceKey<Level> dimension) {
		this.dimension = dimension;
	}

	/**
	 * The dimension's registry, loaded on demand. A newly loaded registry reindexes its
	 * stations.
	 */
	public static StationRegistry get(ServerLevel level) {
		ResourceKey<Level> dimension = level.m_46472_();
		StationRegistry registry = level.m_8895_().m_164861_(
				tag -> load(tag, dimension),
				() -> new StationRegistry(dimension),
				DATA_NAME);
		// Reindexes only when this instance was not already recorded, on first load or after
		// unloadAll. Each entry triggers its own reindex: three stations on one frequency rescan
		// that frequency three times.
		if (LOADED.put(dimension, registry) != registry) {
			registry.stations.values().forEach(entry -> reindex(entry.frequency()));
		}
		return registry;
	}

	/** Stations of a loaded dimension, or an empty collection if it is not loaded. */
	public static Collection<StationEntry> forDimension(ResourceKey<Level> dimension) {
		StationRegistry registry = LOADED.get(dimension);
		return registry != null ? registry.all() : List.of();
	}

	/** Active stations on that frequency, or an empty list if none. */
	public static List<StationEntry> activeOn(RadioFrequency frequency) {
		return ACTIVE_BY_FREQUENCY.getOrDefault(frequency, List.of());
	}

	/** Clears the loaded registries and the index. */
	static void unloadAll() {
		LOADED.clear();
		// After this, the next get call registers each dimension again and rebuilds its part of
		// the index.
		ACTIVE_BY_FREQUENCY.clear();
	}

	public Collection<StationEntry> all() {
		// A live read-only view that reflects later put and remove calls. Copy it before iterating
		// if the loop can refresh stations.
		return Collections.unmodifiableCollection(stations.values());
	}

	public StationEntry get(BlockPos intensifierPos) {
		return stations.get(intensifierPos);
	}

	/** Inserts or updates a station, marking the data dirty and reindexing. */
	public void put(StationEntry entry) {
		StationEntry previous = stations.put(entry.pos().m_7949_(), entry);
		// An unchanged entry neither dirties the data nor touches the index.
		if (!entry.equals(previous)) {
			m_77762_();
			// Without reindexing the old frequency, the station would stay listed there after
			// retuning.
			if (previous != null && !previous.frequency().equals(entry.frequency())) {
				reindex(previous.frequency());
			}
			reindex(entry.frequency());
		}
	}

	/** Removes a station, marking the data dirty and reindexing. */
	public void remove(BlockPos intensifierPos) {
		// Removing an unknown position does nothing.
		StationEntry removed = stations.remove(intensifierPos);
		if (removed != null) {
			m_77762_();
			reindex(removed.frequency());
		}
	}

	/** Recalculates the index for this frequency across all loaded dimensions. */
	private static void reindex(RadioFrequency frequency) {
		List<StationEntry> active = new ArrayList<>();
		// Only registries of loaded dimensions are indexed.
		for (StationRegistry registry : LOADED.values()) {
			for (StationEntry entry : registry.stations.values()) {
				if (entry.isActive() && entry.frequency().equals(frequency)) {
					active.add(entry);
				}
			}
		}
		// Empty frequencies are dropped from the map. activeOn supplies the empty list for them.
		if (active.isEmpty()) {
			ACTIVE_BY_FREQUENCY.remove(frequency);
		} else {
			ACTIVE_BY_FREQUENCY.put(frequency, List.copyOf(active));
		}
	}

	@Override
	public CompoundTag m_7176_(CompoundTag tag) {
		ListTag list = new ListTag();
		// Each entry is written without its dimension. Loading assigns this registry's dimension.
		stations.values().forEach(entry -> list.add(entry.save()));
		tag.m_128365_("Stations", list);
		return tag;
	}

	private static StationRegistry load(CompoundTag tag, ResourceKey<Level> dimension) {
		StationRegistry registry = new StationRegistry(dimension);
		// 10 is the compound tag type
		ListTag list = tag.m_128437_("Stations", 10);
		for (int i = 0; i < list.size(); i++) {
			StationEntry entry = StationEntry.load(list.m_128728_(i), dimension);
			// Loading alone does not index. get reindexes once the registry is recorded as loaded.
			registry.stations.put(entry.pos(), entry);
		}
		return registry;
	}
}
