package com.dravolia.simpleradiostation.station;

import com.dravolia.simpleradiostation.block.AntennaBlock;
import com.dravolia.simpleradiostation.sound.ServerScheduler;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Breaks unsupported antenna towers: antennas that are no longer held up by a gold block
 * below their trunk are destroyed.
 *
 * <p>Connectivity is visited iteratively to survive an extreme stack without recursion.
 */
@Mod.EventBusSubscriber(modid = "simple_radio_station")
public final class AntennaSupport {

	/** Maximum size of a component of connected antennas analyzed by the verifier. */
	private static final int MAX_COMPONENT = 256;

	/** Updates grouped by dimension during the notification tick. */
	private static final Map<ResourceKey<Level>, Set<BlockPos>> PENDING = new HashMap<>();

	/**
	 * Positions broken in Creative in the current verification window. Antennas left
	 * unsupported by these breaks are destroyed without drops.
	 */
	private static final Map<ResourceKey<Level>, Set<BlockPos>> CREATIVE = new HashMap<>();

	/** Breaks caused by the mod itself must not trigger recursive verification. */
	private static boolean breaking;

	private AntennaSupport() {
	}

	/**
	 * Queues a change for verification one tick later, after the world has finished updating.
	 *
	 * @param changed the position that changed
	 */
	public static void onChanged(ServerLevel level, BlockPos changed) {
		// Calls made while verify is breaking blocks are dropped, so verify's own breaks never
		// open a new window or queue themselves for checking.
		if (breaking) {
			return;
		}

		// One set per dimension. The linked set merges repeated changes at the same position and
		// keeps them in arrival order. The set outlives this call, so it must hold a position the
		// caller cannot change afterwards.
		Set<BlockPos> pending = PENDING.computeIfAbsent(level.m_46472_(), d -> new LinkedHashSet<>());
		boolean schedule = pending.isEmpty();
		pending.add(changed.m_7949_());

		// Only the update that opened a window schedules the verification: the others
		// piggyback on the same tick.
		if (schedule) {
			// verify removes this dimension's set, so the first change after it runs opens the
			// next window.
			ServerScheduler.schedule(1, () -> verify(level));
		}
	}

	/**
	 * Remembers antennas and gold blocks broken by players in Creative, so that the
	 * antennas they leave unsupported break without dropping.
	 */
	@SubscribeEvent
	public static void onBlockBroken(BlockEvent.BreakEvent event) {
		BlockState state = event.getState();
		if (!(event.getLevel() instanceof ServerLevel level)) {
			return;
		}
		// Only breaks that pass the Creative check and hit an antenna or the support block get
		// here. Every other break returns without queuing anything.
		if (!event.getPlayer().m_150110_().f_35937_
				|| !(state.m_60734_() instanceof AntennaBlock || state.m_60713_(Blocks.f_50074_))) {
			return;
		}

		// The mark must be in place before verify runs. verify removes it with the pending set, so
		// a mark lasts one window only.
		CREATIVE.computeIfAbsent(level.m_46472_(), d -> new HashSet<>()).add(event.getPos().m_7949_());
		onChanged(level, event.getPos());
	}

	/** Cancels any verification never executed when the server stops. */
	@SubscribeEvent
	public static void onServerStopped(ServerStoppedEvent event) {
		// Any scheduled verify that still runs finds no pending set and returns. Resetting
		// breaking keeps a new session from ignoring every change.
		PENDING.clear();
		CREATIVE.clear();
		breaking = false;
	}

	/** Processes the queued verifications of a dimension. */
	private static void verify(ServerLevel level) {
		// Both sets are taken out before any work. A Creative mark is dropped even when nothing is
		// pending, so it cannot leak into a later window.
		Set<BlockPos> pending = PENDING.remove(level.m_46472_());
		Set<BlockPos> creative = CREATIVE.remove(level.m_46472_());
		if (pending == null) {
			return;
		}

		// Shared by every change in the window, so a component reached from several changes is
		// analyzed once.
		Set<BlockPos> checked = new HashSet<>();
		// Without the finally, one failing break would leave the flag set, and every later change
		// would be ignored.
		breaking = true;
		try {
			for (BlockPos changed : pending) {
				// The refresh runs a tick later, so the Intensifiers see the structure after the
				// breaks below.
				StationManager.refreshNear(level, changed);

				// Antennas cut loose by a Creative break do not drop.
				boolean drop = creative == null || !creative.contains(changed);

				for (BlockPos seed : seeds(changed)) {
					if (!checked.contains(seed) && isAntenna(level, seed)) {
						breakUnsupported(level, seed, checked, drop);
					}
				}
			}
		} finally {
			breaking = false;
		}
	}

	/** Candidate antennas around a change: the position itself and all six neighbors. */
	private static BlockPos[] seeds(BlockPos changed) {
		// The position itself plus one neighbor for each of the six directions.
		BlockPos[] seeds = new BlockPos[7];
		seeds[0] = changed;
		int i = 1;
		for (Direction dir : Direction.values()) {
			seeds[i++] = changed.m_121945_(dir);
		}
		return seeds;
	}

	/**
	 * Destroys all the antennas of the seed's component that are not structurally
	 * supported. The component is marked as checked even when it remains intact, so that
	 * the other neighbors in the group do not recompute it.
	 */
	private static void breakUnsupported(ServerLevel level, BlockPos seed, Set<BlockPos> checked, boolean drop) {
		Set<BlockPos> component = connectedAntennas(level, seed);
		// Skipped components are marked too, so the other seeds don't search them again.
		checked.addAll(component);

		// An empty component reached unloaded chunks; an oversized one is left alone.
		if (component.isEmpty() || component.size() >= MAX_COMPONENT) {
			return;
		}

		Set<BlockPos> supported = supported(level, component);
		for (BlockPos pos : component) {
			if (!supported.contains(pos)) {
				level.m_46961_(pos, drop);
			}
		}
	}

	/**
	 * Antennas held up in the component: each trunk standing on a gold block, continuing
	 * upward through the component, plus the straight horizontal branches of every trunk
	 * block.
	 */
	private static Set<BlockPos> supported(ServerLevel level, Set<BlockPos> component) {
		Set<BlockPos> supported = new HashSet<>();
		for (BlockPos pos : component) {
			// Only an antenna standing directly on the support block starts a trunk.
			if (!level.m_8055_(pos.m_7495_()).m_60713_(Blocks.f_50074_)) {
				continue;
			}
			BlockPos tower = pos;
			// The trunk climbs only while the block above is in the component. Blocks above a gap
			// are unsupported unless a branch reaches them.
			while (component.contains(tower)) {
				supported.add(tower);
				for (Direction dir : Direction.Plane.HORIZONTAL) {
					BlockPos branch = tower.m_121945_(dir);
					// Branches run straight out from a trunk block. Example: trunk (0,0,0),(0,1,0)
					// supports (1,1,0) and (2,1,0), but not (2,2,0).
					while (component.contains(branch)) {
						supported.add(branch);
						branch = branch.m_121945_(dir);
					}
				}
				tower = tower.m_7494_();
			}
		}
		return supported;
	}

	/**
	 * Collects the antennas connected to the seed through their six faces by breadth-first
	 * search, stopping at {@link #MAX_COMPONENT}. Returns an empty set as soon as an
	 * unloaded position is reached, so antennas are not treated as disconnected merely
	 * because chunks are not available.
	 */
	private static Set<BlockPos> connectedAntennas(ServerLevel level, BlockPos seed) {
		Set<BlockPos> found = new LinkedHashSet<>();
		ArrayDeque<BlockPos> queue = new ArrayDeque<>();
		found.add(seed);
		queue.add(seed);
		// The cap is checked only between polls, and one poll adds up to six. Example: 255 found
		// can grow to 261.
		while (!queue.isEmpty() && found.size() < MAX_COMPONENT) {
			BlockPos pos = queue.poll();
			for (Direction dir : Direction.values()) {
				BlockPos next = pos.m_121945_(dir);
				if (!found.contains(next)) {
					// One unloaded neighbor voids the whole search.
					if (!level.m_46749_(next)) {
						return Set.of();
					}
					if (isAntenna(level, next)) {
						found.add(next);
						queue.add(next);
					}
				}
			}
		}
		return found;
	}

	private static boolean isAntenna(ServerLevel level, BlockPos pos) {
		return level.m_8055_(pos).m_60734_() instanceof AntennaBlock;
	}
}
