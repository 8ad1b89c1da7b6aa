package com.dravolia.simpleradiostation.signal;

import com.dravolia.simpleradiostation.radio.Band;
import com.dravolia.simpleradiostation.station.StationEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.phys.Vec3;

/**
 * Routing of a player's transmission to other players: direct deliveries without
 * noise, plus deliveries relayed by active AM stations that capture the transmission.
 * For a relayed delivery the noise is taken at the larger of the sender→station and
 * receiver→station distances.
 */
public final class SignalRouter {

    /** A delivery: who receives, with which noise, and through which station (direct = null). */
    public record Delivery(RadioPlayerState receiver, float noise, StationEntry station) {
        public boolean isRelayed() {
            return station != null;
        }
    }

    private SignalRouter() {}

    /**
     * All deliveries of a player transmission: direct ones (see {@link DirectSignalRouter})
     * with noise 0, plus relayed ones through capturing stations for same-dimension
     * receivers outside {@code baseRange}. If several stations reach a receiver,
     * the minimum noise is kept.
     */
    public static List<Delivery> route(RadioPlayerState sender,
            Collection<RadioPlayerState> players,
            Collection<StationEntry> stations,
            double baseRange) {
        List<Delivery> deliveries = new ArrayList<>();
        for (RadioPlayerState receiver : DirectSignalRouter.findReceivers(
                sender, players, baseRange)) {
            deliveries.add(new Delivery(receiver, 0f, null));
        }

        // Without stations only direct deliveries exist. A non-transmitting sender has already
        // received an empty direct list.
        if (stations.isEmpty() || !sender.isTransmitting()) {
            return deliveries;
        }

        double baseRangeSqr = baseRange * baseRange;
        Map<UUID, Delivery> relayed = new HashMap<>();
        // A receiver reachable through several stations gets one relayed entry. Relayed deliveries
        // come out in HashMap iteration order, not player order.
        for (StationHit capture : capturingStations(sender, stations)) {
            StationEntry station = capture.station();
            Vec3 stationPos = Vec3.m_82512_(station.pos());
            int range = station.range();
            double senderDistance = capture.senderDistance();
            int zone = station.catalyst().noiseZone();
            for (RadioPlayerState receiver : players) {
                if (receiver.id().equals(sender.id())
                        || !receiver.dimension().equals(sender.dimension())
                        || !receiver.receiving().contains(station.frequency())) {
                    continue;
                }
                // This is the exact complement of the direct test in DirectSignalRouter, so a
                // receiver is never both direct and relayed.
                if (receiver.position().m_82557_(sender.position()) <= baseRangeSqr) {
                    continue; // within direct range
                }
                double receiverDistance = receiver.position().m_82554_(stationPos);
                if (receiverDistance > range) {
                    continue;
                }
                // Noise is taken at the farther leg. Example: range 100, zone 20, sender 50 away
                // and receiver 90 away give 0.5.
                float noise = NoiseModel.noise(
                        Math.max(senderDistance, receiverDistance), range, zone);
                // On equal noise the station found first is kept.
                relayed.merge(receiver.id(), new Delivery(receiver, noise, station),
                        (a, b) -> a.noise() <= b.noise() ? a : b);
            }
        }

        deliveries.addAll(relayed.values());
        return deliveries;
    }

    /** A capturing station with the sender→station distance and the resulting capture noise. */
    public record StationHit(StationEntry station, double senderDistance, float noise) {}

    /** Active AM stations on a transmitted frequency that have the sender within range. */
    public static List<StationHit> capturingStations(RadioPlayerState sender,
            Collection<StationEntry> stations) {
        List<StationHit> hits = new ArrayList<>();
        if (!sender.isTransmitting()) {
            return hits;
        }
        for (StationEntry station : stations) {
            // Only active AM stations tuned to a frequency the sender transmits can capture. FM
            // stations never relay walkies.
            if (!station.isActive()
                    || station.frequency().band() != Band.AM
                    || !sender.transmitting().contains(station.frequency())) {
                continue;
            }
            int range = station.range();
            double senderDistance =
                    sender.position().m_82554_(Vec3.m_82512_(station.pos()));
            // The edge is inclusive: a sender exactly at the range is captured, with noise 1 when
            // the zone is positive.
            if (senderDistance > range) {
                continue; // sender out of the station's range
            }
            hits.add(new StationHit(station, senderDistance,
                    NoiseModel.noise(senderDistance, range, station.catalyst().noiseZone())));
        }
        return hits;
    }
}
