package com.dravolia.simpleradiostation.station;

import com.dravolia.simpleradiostation.block.IntensifierBlock;
import com.dravolia.simpleradiostation.block.entity.IntensifierBlockEntity;
import com.dravolia.simpleradiostation.config.ServerConfig;
import com.dravolia.simpleradiostation.sound.ServerScheduler;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Creates, re-evaluates and removes stations. The Intensifier holds the frequency and
 * catalyst; its antenna structure gives the station its level.
 */
@Mod.EventBusSubscriber(modid = "simple_radio_station")
public final class StationManager {

	/** Horizontal reach of a change for reevaluating nearby Intensifiers. */
	private static final int REACH_HORIZONTAL = 6;

	/** Upward reach of a change above an Intensifier. */
	private static final int REACH_UP = 7;

	/** Downward reach of a change below an Intensifier. */
	private static final int REACH_DOWN = 1;

	private StationManager() {
	}

	/** Recalculates the station of the Intensifier at the given position from its antenna. */
	public static void refresh(ServerLevel level, BlockPos pos) {
		// An unloaded position returns before the else branch. An absent block entity in an
		// unloaded chunk must not delete the station.
		if (!level.m_46749_(pos)) {
			return;
		}
		if (level.m_7702_(pos) instanceof IntensifierBlockEntity intensifier) {
			// The support position depends on a state property of the Intensifier block.
			BlockPos gold = AntennaStructure.goldPosFor(pos,
					intensifier.m_58900_().m_61143_(IntensifierBlock.f_54117_));
			// Skip while the area around the structure is not loaded.
			if (!level.m_46832_(gold.m_7918_(-5, 0, -5), gold.m_7918_(5, 0, 5))) {
				return;
			}
			StationKind kind = intensifier.kind();
			int stationLevel = AntennaStructure.computeLevel(level, gold, kind);
			Catalyst catalyst = intensifier.getCatalystType();
			// Without a structure the bonus is zero, and antennaBonus is never asked for level 0.
			int bonus = stationLevel >= 1 ? ServerConfig.antennaBonus(stationLevel) : 0;
			intensifier.setStationInfo(stationLevel, bonus, catalyst.displayPercent(),
					kind.worksIn(level.m_46472_()));
			// put ignores an equal entry, so repeated refreshes neither dirty the data nor
			// reindex.
			StationRegistry.get(level).put(new StationEntry(pos, intensifier.getFrequency(), stationLevel,
					catalyst, kind, level.m_46472_()));
		} else {
			// A loaded position without an Intensifier block entity loses its station.
			StationRegistry.get(level).remove(pos);
		}
	}

	/** Reevaluates an Intensifier one tick later, when the block change has settled. */
	public static void scheduleRefresh(ServerLevel level, BlockPos pos) {
		// The task runs later, so it must capture a position the caller cannot change afterwards.
		BlockPos immutable = pos.m_7949_();
		ServerScheduler.schedule(1, () -> refresh(level, immutable));
	}

	/** Reevaluates the Intensifiers near a structural change, one tick later. */
	public static void refreshNear(ServerLevel level, BlockPos changed) {
		BlockPos immutable = changed.m_7949_();
		ServerScheduler.schedule(1, () -> {
			// A snapshot is needed because refresh puts or removes entries of this same registry
			// during the loop.
			for (StationEntry entry : List.copyOf(StationRegistry.get(level).all())) {
				BlockPos p = entry.pos();
				// dy is positive when the change is above. Example: an Intensifier at y=64 reacts
				// to changes at y 63 to 71 within 6 blocks on x and z.
				int dy = immutable.m_123342_() - p.m_123342_();
				if (Math.abs(immutable.m_123341_() - p.m_123341_()) <= REACH_HORIZONTAL
						&& Math.abs(immutable.m_123343_() - p.m_123343_()) <= REACH_HORIZONTAL
						&& dy >= -REACH_DOWN
						&& dy <= REACH_UP) {
					refresh(level, p);
				}
			}
		});
	}

	/** Loads the dimension's registry as soon as the level loads. */
	@SubscribeEvent
	public static void onLevelLoad(LevelEvent.Load event) {
		if (event.getLevel() instanceof ServerLevel level) {
			// Loading the registry here puts the dimension's active stations into the frequency
			// index.
			StationRegistry.get(level);
		}
	}

	/** Discards the registry caches when the server stops. */
	@SubscribeEvent
	public static void onServerStopped(ServerStoppedEvent event) {
		StationRegistry.unloadAll();
	}

	/** A placed gold block may complete a structure near an Intensifier. Updates only that area. */
	@SubscribeEvent
	public static void onBlockPlaced(BlockEvent.EntityPlaceEvent event) {
		if (event.getLevel() instanceof ServerLevel level
				&& event.getPlacedBlock().m_60713_(Blocks.f_50074_)) {
			// Only the support block is handled here. Antenna changes reach refreshNear through
			// AntennaSupport.
			refreshNear(level, event.getPos());
		}
	}

	/** A broken gold block may change a structure near an Intensifier. Updates only that area. */
	@SubscribeEvent
	public static void onBlockBroken(BlockEvent.BreakEvent event) {
		if (event.getLevel() instanceof ServerLevel level && event.getState().m_60713_(Blocks.f_50074_)) {
			refreshNear(level, event.getPos());
		}
	}
}
