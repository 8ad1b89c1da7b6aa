package com.dravolia.simpleradiostation.signal;

import com.dravolia.simpleradiostation.config.ServerConfig;
import com.dravolia.simpleradiostation.radio.Band;
import com.dravolia.simpleradiostation.radio.RadioFrequency;
import com.dravolia.simpleradiostation.station.StationEntry;
import com.dravolia.simpleradiostation.station.StationRegistry;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Audio routing policy: decides which destinations a transmission reaches and at
 * which noise level. It only routes; it does not carry audio.
 * <p>
 * Sources:
 * <ul>
 *   <li><b>Walkie-talkie</b>: delivered to receivers directly or relayed through
 *       capturing AM stations (see {@link SignalRouter}); capturing stations also
 *       play on their own speakers.</li>
 *   <li><b>Microphone</b>: an audible player inside the capture area of an
 *       operational microphone is heard on the mic's speakers and fed into its
 *       active stations, which transmit from the microphone's position.</li>
 *   <li><b>Block source</b>: audio played on speakers and fed into station inputs
 *       without a player ({@link #routeBlockSource}).</li>
 * </ul>
 * <p>
 * Cross-dimension: when {@link Worlds#bridgeEnabled()} is on, active bridge stations
 * on the same frequency in other dimensions relay the audio with noise 0. With
 * {@link Worlds#bridgeTwoWay()} also on, a capturing bridge station forwards its
 * input to the stations on its frequency in other dimensions, carrying the input noise.
 * <p>
 * Each destination keeps the minimum noise among all paths that reach it.
 */
public final class AudioRouter {

    /** A delivery destination: either a player (walkie) or a block device. */
    public sealed interface Sink permits WalkieSink, BlockSink {
        /**
         * Merge key for the minimum-noise rule. Two sinks with equal keys are one destination,
         * whichever path produced them.
         */
        Object key();
    }

    /** A player's walkie-talkie as a destination. */
    public record WalkieSink(RadioPlayerState receiver) implements Sink {
        /**
         * Keyed by player id, so every path reaching the same player competes for one entry even
         * if the state objects differ.
         */
        @Override public Object key() { return receiver.id(); }
    }

    /** Which block device this destination is. */
    public enum BlockDevice { SPEAKER, DESK_RADIO }

    /** A block device as a destination — speaker or desk radio. */
    public record BlockSink(ResourceKey<Level> dimension, BlockPos pos,
            BlockDevice device) implements Sink {
        /**
         * The device is not part of the key, so any two sinks at the same block in the same
         * dimension collapse into one destination.
         */
        @Override public Object key() { return new BlockKey(dimension, pos); }
    }

    /**
     * Never equal to a player's UUID key, so walkie and block destinations cannot merge with each
     * other.
     */
    private record BlockKey(ResourceKey<Level> dimension, BlockPos pos) {}

    /** One destination with the noise applicable to it. */
    public record Delivery(Sink sink, float noise) {}

    /**
     * What the routing needs to see beyond its arguments: the node index of other
     * dimensions, the active stations on a frequency and the bridge settings.
     * Replaceable for tests.
     */
    public interface Worlds {
        BlockNodeIndex.Snapshot nodes(ResourceKey<Level> dimension);

        List<StationEntry> activeOn(RadioFrequency frequency);

        /** Whether bridge stations carry audio between dimensions. */
        boolean bridgeEnabled();

        /** Whether capturing bridge stations also forward their input to other dimensions. */
        boolean bridgeTwoWay();

        /** Reads the live server state. */
        static Worlds live() {
            // Each call reads the current registry and config, so bridge toggles take effect on
            // the next routing call.
            return new Worlds() {
                @Override
                public BlockNodeIndex.Snapshot nodes(ResourceKey<Level> dimension) {
                    return BlockNodeIndex.get(dimension);
                }

                @Override
                public List<StationEntry> activeOn(RadioFrequency frequency) {
                    return StationRegistry.activeOn(frequency);
                }

                @Override
                public boolean bridgeEnabled() {
                    return ServerConfig.DIMENSION_BRIDGE_ENABLED.get();
                }

                @Override
                public boolean bridgeTwoWay() {
                    return ServerConfig.DIMENSION_BRIDGE_TWO_WAY.get();
                }
            };
        }
    }

    private AudioRouter() {}

    /**
     * All destinations of audio issued by the player: walkie-talkies, station speakers,
     * bridged stations and the microphone path. Each destination keeps the minimum
     * noise among its paths.
     */
    public static List<Delivery> route(RadioPlayerState sender,
            Collection<RadioPlayerState> players,
            Collection<StationEntry> stations,
            BlockNodeIndex.Snapshot nodes,
            double baseRange,
            MicCaptureArea captureArea,
            Worlds worlds) {
        // Insertion-ordered, so the result lists destinations in the order they were first
        // reached. A later, quieter path replaces the delivery without moving it.
        Map<Object, Delivery> best = new LinkedHashMap<>();
        ResourceKey<Level> dimension = sender.dimension();

        // Player transmission: walkie deliveries, then the speakers of capturing stations.
        if (sender.isTransmitting()) {
            for (SignalRouter.Delivery d : SignalRouter.route(
                    sender, players, stations, baseRange)) {
                add(best, new WalkieSink(d.receiver()), d.noise());
            }

            List<SignalRouter.StationHit> hits = SignalRouter.capturingStations(sender, stations);

            for (SignalRouter.StationHit hit : hits) {
                // the station's speakers carry the capture noise
                for (BlockPos speaker : nodes.stationSpeakers(hit.station().pos())) {
                    add(best, new BlockSink(dimension, speaker, BlockDevice.SPEAKER), hit.noise());
                }
            }

            if (worlds.bridgeEnabled()) {
                // Only AM frequencies the sender transmits are bridged in from a walkie. FM ones
                // are not.
                for (RadioFrequency frequency : sender.transmitting()) {
                    if (frequency.band() == Band.AM) {
                        bridgeIn(best, sender.id(), dimension, frequency, players, worlds);
                    }
                }
                // Two-way forwarding carries each captor's capture noise, not the noise 0 that
                // bridgeIn uses.
                for (SignalRouter.StationHit hit : hits) {
                    bridgeOut(best, sender.id(), hit.station(), hit.noise(), players, worlds);
                }
            }
        }

        // Microphone: audible players inside the capture area of an operational mic.
        if (sender.audible()) {
            for (BlockNodeIndex.MicNode mic : nodes.mics().values()) {
                // Of two mics with overlapping areas, the later one is not operational, so only
                // the earlier one captures here.
                if (nodes.isOperational(mic)
                        && captureArea.captures(mic.pos(), sender.position())) {
                    // the mic's own speakers play without noise
                    for (BlockPos speaker : mic.speakers()) {
                        add(best, new BlockSink(dimension, speaker, BlockDevice.SPEAKER), 0f);
                    }
                    for (BlockPos stationPos : mic.stations()) {
                        // Stations missing from the given collection, or inactive, are skipped
                        // without error.
                        StationEntry station = find(stations, stationPos);
                        if (station != null && station.isActive()) {
                            // Transmitted from the mic's center rather than the player's position,
                            // so the station's range is measured from the mic.
                            transmit(best, sender.id(), players, nodes, station,
                                    mic.center(), worlds);
                        }
                    }
                }
            }
        }

        return List.copyOf(best.values());
    }

    /**
     * Source without a player: audio played on the given speakers and fed into the
     * stations at {@code inputs}, transmitted from {@code origin} (see {@link #transmit}).
     * Pure function — no state.
     */
    public static List<Delivery> routeBlockSource(ResourceKey<Level> dimension,
            Vec3 origin,
            List<BlockPos> speakers,
            List<BlockPos> inputs,
            Collection<RadioPlayerState> players,
            Collection<StationEntry> stations,
            BlockNodeIndex.Snapshot nodes,
            Worlds worlds) {
        Map<Object, Delivery> best = new LinkedHashMap<>();
        // the source speakers play their own content: noise 0
        for (BlockPos speaker : speakers) {
            add(best, new BlockSink(dimension, speaker, BlockDevice.SPEAKER), 0f);
        }
        for (BlockPos stationPos : inputs) {
            StationEntry station = find(stations, stationPos);
            if (station != null && station.isActive()) {
                // excluded is null here, so no player is left out of the walkie deliveries.
                transmit(best, null, players, nodes, station, origin, worlds);
            }
        }
        return List.copyOf(best.values());
    }

    /**
     * Feeds audio from {@code origin} into a station: if within range, the station relays it
     * with the input noise and, with the bridge on, bridges it in and out.
     */
    private static void transmit(Map<Object, Delivery> best, UUID excluded,
            Collection<RadioPlayerState> players,
            BlockNodeIndex.Snapshot nodes,
            StationEntry station, Vec3 origin, Worlds worlds) {
        int range = station.range();
        double inDistance = origin.m_82554_(Vec3.m_82512_(station.pos()));
        // The edge is inclusive: an origin exactly at the range still transmits, at the curve's
        // edge noise.
        if (inDistance > range) {
            return; // out of the station's range: nothing is transmitted
        }

        // Example: range 100, noise zone 20 and the origin 90 away give an input noise of (90 -
        // 80) / 20 = 0.5.
        float inNoise = NoiseModel.noise(inDistance, range,
                station.catalyst().noiseZone());

        relay(best, excluded, players, nodes, station, inNoise);

        if (worlds.bridgeEnabled()) {
            // Bridges in regardless of band and of whether this station is itself a bridge. Only
            // the stations in other dimensions must be bridges.
            bridgeIn(best, excluded, station.dimension(), station.frequency(), players, worlds);
            bridgeOut(best, excluded, station, inNoise, players, worlds);
        }
    }

    /**
     * Two-way mode: a capturing bridge station forwards its input to the active stations
     * on its frequency in other dimensions, keeping the input noise.
     */
    private static void bridgeOut(Map<Object, Delivery> best, UUID excluded,
            StationEntry captor, float inNoise,
            Collection<RadioPlayerState> players, Worlds worlds) {
        // Both conditions are required. With the bridge on but one-way, only bridgeIn carries
        // audio across.
        if (!captor.isActiveBridge() || !worlds.bridgeTwoWay()) {
            return;
        }
        // Targets any active station on the frequency in another dimension, bridge or not. A
        // bridge target also reached by bridgeIn keeps noise 0, because the minimum wins.
        for (StationEntry target : worlds.activeOn(captor.frequency())) {
            if (!target.dimension().equals(captor.dimension())) {
                relay(best, excluded, players,
                        worlds.nodes(target.dimension()), target, inNoise);
            }
        }
    }

    /** Active bridge stations of other dimensions on the frequency relay the audio. */
    private static void bridgeIn(Map<Object, Delivery> best, UUID excluded,
            ResourceKey<Level> origin, RadioFrequency frequency,
            Collection<RadioPlayerState> players, Worlds worlds) {
        for (StationEntry bridge : worlds.activeOn(frequency)) {
            // Stations in the origin dimension are skipped, so audio is never bridged back into
            // the dimension it came from.
            if (bridge.isActiveBridge() && !bridge.dimension().equals(origin)) {
                // bridged audio arrives at the bridge station with noise 0
                relay(best, excluded, players,
                        worlds.nodes(bridge.dimension()), bridge, 0f);
            }
        }
    }

    /**
     * Propagation of audio available at a station: its own speakers play it with the input
     * noise, and in-range devices on its frequency receive it with at least that noise —
     * powered desk radios for FM, players' walkies otherwise.
     */
    private static void relay(Map<Object, Delivery> best, UUID excluded,
            Collection<RadioPlayerState> players, BlockNodeIndex.Snapshot nodes,
            StationEntry station, float inNoise) {
        ResourceKey<Level> dimension = station.dimension();
        Vec3 stationPos = Vec3.m_82512_(station.pos());
        int range = station.range();
        int zone = station.catalyst().noiseZone();

        // own speakers: noise of the input
        for (BlockPos speaker : nodes.stationSpeakers(station.pos())) {
            add(best, new BlockSink(dimension, speaker, BlockDevice.SPEAKER), inNoise);
        }

        // FM reaches only desk radios and AM only walkies; no band reaches both.
        if (station.frequency().band() == Band.FM) {
            for (BlockNodeIndex.RadioNode radio : nodes.radios().values()) {
                // Unpowered radios and radios tuned elsewhere are skipped. No player exclusion
                // applies to block devices.
                if (radio.powered() && radio.frequency().equals(station.frequency())) {
                    double d = radio.center().m_82554_(stationPos);
                    if (d <= range) {
                        add(best, new BlockSink(dimension, radio.pos(), BlockDevice.DESK_RADIO),
                                Math.max(inNoise, NoiseModel.noise(d, range, zone)));
                    }
                }
            }
        } else {
            for (RadioPlayerState receiver : players) {
                // The excluded id keeps the speaking player from hearing themselves. A null id
                // excludes nobody.
                if (receiver.id().equals(excluded)
                        || !receiver.dimension().equals(dimension)
                        || !receiver.receiving().contains(station.frequency())) {
                    continue;
                }
                double d = receiver.position().m_82554_(stationPos);
                if (d <= range) {
                    add(best, new WalkieSink(receiver),
                            Math.max(inNoise, NoiseModel.noise(d, range, zone)));
                }
            }
        }
    }

    /**
     * Linear scan. Returns the first station at the position, or null, which every caller checks.
     */
    private static StationEntry find(Collection<StationEntry> stations, BlockPos pos) {
        for (StationEntry station : stations) {
            if (station.pos().equals(pos)) {
                return station;
            }
        }
        return null;
    }

    private static void add(Map<Object, Delivery> best, Sink sink, float noise) {
        // On equal noise the delivery already stored wins, so the first path to reach a
        // destination keeps its sink.
        best.merge(sink.key(), new Delivery(sink, noise), (current, other) ->
                current.noise() <= other.noise() ? current : other);
    }
}
