package com.dravolia.simpleradiostation.signal;

import com.dravolia.simpleradiostation.radio.RadioFrequency;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Audio-network node index per dimension: microphones, FM desk radios and the
 * speakers attached to each station intensifier.
 * <p>
 * Writes rebuild the dimension's immutable {@link Snapshot}, including the set of
 * blocked microphones; routing reads the published snapshot. Of two microphones with
 * overlapping capture areas, the one placed later is blocked.
 */
@Mod.EventBusSubscriber(modid = "simple_radio_station")
public final class BlockNodeIndex {

    /** A microphone at a position with its connected speakers and stations. */
    public record MicNode(BlockPos pos, Vec3 center, boolean powered, long placedOrder,
            List<BlockPos> speakers, List<BlockPos> stations) {

        public boolean isConnected() {
            // A mic with neither speakers nor stations is never operational.
            return !speakers.isEmpty() || !stations.isEmpty();
        }

        /** Whether this mic was placed after {@code other}; ties are broken by position. */
        boolean placedAfter(MicNode other) {
            // Equal placement orders fall back to the position comparison, so the outcome does not
            // depend on map iteration order.
            return placedOrder != other.placedOrder
                    ? placedOrder > other.placedOrder
                    : pos.m_121878_() > other.pos.m_121878_();
        }
    }

    /** A desk radio at its position, tuned to {@code frequency}. */
    public record RadioNode(BlockPos pos, Vec3 center, boolean powered, RadioFrequency frequency) {}

    /** Immutable view of a dimension's nodes, derived once per mutation. */
    public record Snapshot(Map<BlockPos, MicNode> mics, Set<BlockPos> blockedMics,
            Map<BlockPos, RadioNode> radios, Map<BlockPos, List<BlockPos>> stationSpeakers) {

        /**
         * Shared result for dimensions with nothing published. All its collections are immutable.
         */
        static final Snapshot EMPTY = new Snapshot(Map.of(), Set.of(), Map.of(), Map.of());

        /** Operational = powered, connected and not blocked. */
        public boolean isOperational(MicNode mic) {
            return mic.powered() && mic.isConnected() && !blockedMics.contains(mic.pos());
        }

        public List<BlockPos> stationSpeakers(BlockPos intensifier) {
            // Intensifiers without an entry have no speakers. An empty list is never stored.
            return stationSpeakers.getOrDefault(intensifier, List.of());
        }
    }

    /** Mutable state of one dimension; snapshots are built from it. */
    private static final class Working {
        final Map<BlockPos, MicNode> mics = new HashMap<>();
        final Map<BlockPos, RadioNode> radios = new HashMap<>();
        /** Intensifier → its speakers. */
        final Map<BlockPos, List<BlockPos>> stationSpeakers = new HashMap<>();
    }

    /**
     * Plain HashMap, so mutations must not run concurrently. Routing only reads SNAPSHOTS, which
     * is concurrent and holds immutable snapshots.
     */
    private static final Map<ResourceKey<Level>, Working> WORKING = new HashMap<>();
    private static final Map<ResourceKey<Level>, Snapshot> SNAPSHOTS = new ConcurrentHashMap<>();

    private BlockNodeIndex() {}

    /** The dimension's current snapshot (empty if there is none). */
    public static Snapshot get(ResourceKey<Level> dimension) {
        return SNAPSHOTS.getOrDefault(dimension, Snapshot.EMPTY);
    }

    // --- Mutations ----------------------------------------------------------

    public static void putMic(ResourceKey<Level> dimension, MicNode mic) {
        Working w = working(dimension);
        // put returns the previous mic, and record equality means re-putting an identical mic does
        // not republish. A new position has a null previous value and always publishes.
        if (!mic.equals(w.mics.put(mic.pos(), mic))) {
            publish(dimension, w);
        }
    }

    public static void removeMic(ResourceKey<Level> dimension, BlockPos pos) {
        Working w = working(dimension);
        if (w.mics.remove(pos) != null) {
            publish(dimension, w);
        }
    }

    public static void putRadio(ResourceKey<Level> dimension, RadioNode radio) {
        Working w = working(dimension);
        if (!radio.equals(w.radios.put(radio.pos(), radio))) {
            publish(dimension, w);
        }
    }

    public static void removeRadio(ResourceKey<Level> dimension, BlockPos pos) {
        Working w = working(dimension);
        if (w.radios.remove(pos) != null) {
            publish(dimension, w);
        }
    }

    /**
     * Sets the speakers of an intensifier (an empty list removes the entry);
     * republishes only on a real change.
     */
    public static void setStationSpeakers(ResourceKey<Level> dimension, BlockPos intensifier,
            List<BlockPos> speakers) {
        Working w = working(dimension);
        // An empty list removes the entry; a non-empty list is stored as an immutable copy.
        // previous is null when nothing was stored.
        List<BlockPos> previous = speakers.isEmpty()
                ? w.stationSpeakers.remove(intensifier)
                : w.stationSpeakers.put(intensifier.m_7949_(), List.copyOf(speakers));
        // A missing entry counts as empty, so clearing an intensifier that had no speakers
        // publishes nothing.
        if (!Objects.equals(previous == null ? List.of() : previous, speakers)) {
            publish(dimension, w);
        }
    }

    /** Whether the mic at {@code pos} is blocked by an earlier mic with an overlapping area. */
    public static boolean isMicBlocked(ResourceKey<Level> dimension, BlockPos pos) {
        // Reads the published snapshot, so the answer reflects the last mutation in that
        // dimension.
        return get(dimension).blockedMics().contains(pos);
    }

    // --- Snapshot -----------------------------------------------------------

    private static Working working(ResourceKey<Level> dimension) {
        return WORKING.computeIfAbsent(dimension, d -> new Working());
    }

    private static void publish(ResourceKey<Level> dimension, Working w) {
        // The new snapshot replaces the old one in a single put. Readers see either the old state
        // or the new one, never a partial one.
        SNAPSHOTS.put(dimension, new Snapshot(
                Map.copyOf(w.mics), computeBlocked(w.mics),
                Map.copyOf(w.radios), Map.copyOf(w.stationSpeakers)));
    }

    private static Set<BlockPos> computeBlocked(Map<BlockPos, MicNode> mics) {
        Set<BlockPos> blocked = new HashSet<>();
        // Read on every publish. A changed capture area affects blocking only after the next
        // mutation in that dimension.
        MicCaptureArea area = MicCaptureArea.fromConfig();
        for (MicNode mic : mics.values()) {
            for (MicNode other : mics.values()) {
                // The identity check skips the mic itself. Blocking is pairwise: a mic is blocked
                // by any earlier overlapping mic, even one that is itself blocked. Cost is
                // quadratic in the number of mics.
                if (other != mic && area.overlaps(mic.pos(), other.pos())
                        && mic.placedAfter(other)) {
                    blocked.add(mic.pos());
                    break;
                }
            }
        }
        return Set.copyOf(blocked);
    }

    // --- Lifecycle ---------------------------------------------------------

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Both maps are cleared together, so the next server start begins with no nodes.
        WORKING.clear();
        SNAPSHOTS.clear();
    }
}
