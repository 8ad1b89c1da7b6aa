package com.dravolia.simpleradiostation.wire;

import com.dravolia.simpleradiostation.block.entity.WireExtenderBlockEntity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

/**
 * Resolves which terminals a wire network connects, collected live from the placed wires, and
 * decides whether a new connection is allowed.
 */
public final class WireNetwork {

    /** One connection end while walking the network. */
    public record Terminal(BlockPos pos, WirePort port, WireNodeKind kind) {
        public WireRules.Role role() {
            return WireRules.role(kind, port);
        }
    }

    /**
     * Everything connected to a given port.
     *
     * @param endpoints the terminals reached
     * @param hubs      the positions of the extenders passed through
     */
    public record Network(Set<Terminal> endpoints, Set<BlockPos> hubs) {

        /**
         * The result follows the insertion order of endpoints. For networks from collect, that is
         * breadth-first discovery order.
         */
        public List<Terminal> withRole(WireRules.Role role) {
            List<Terminal> list = new ArrayList<>();
            for (Terminal terminal : endpoints) {
                if (terminal.role() == role) {
                    list.add(terminal);
                }
            }
            return list;
        }
    }

    private WireNetwork() {
    }

    /**
     * Walks the network starting at {@code start.from}. Extenders are passed through (all their
     * wires are followed) and recorded as hubs instead of endpoints.
     */
    public static Network collect(Level level, BlockPos start, WirePort from) {
        // The insertion-ordered set keeps the discovery order. Rejecting duplicates is also what
        // ends the walk.
        Set<Terminal> endpoints = new LinkedHashSet<>();
        Set<BlockPos> hubs = new HashSet<>();
        ArrayDeque<WireLink> toVisit = new ArrayDeque<>();
        // Only pos and port of this seed are read. The actual kind comes from the block entity
        // found there.
        toVisit.add(new WireLink(start, from, WireNodeKind.SPEAKER));

        while (!toVisit.isEmpty()) {
            WireLink current = toVisit.poll();
            // Unloaded positions are skipped, so a network can look split across unloaded chunks.
            if (!level.m_46749_(current.pos())) {
                continue;
            }
            if (!(level.m_7702_(current.pos()) instanceof WireNode node)) {
                continue;
            }

            if (node.wireKind() == WireNodeKind.EXTENDER) {
                // Each extender is expanded once, which stops loops through extenders from
                // revisiting forever.
                if (hubs.add(current.pos().m_7949_())) {
                    toVisit.addAll(node.wires().all().values());
                    // An extender placed on a jukebox adds the jukebox as an endpoint.
                    if (node instanceof WireExtenderBlockEntity extender && extender.isOnJukebox()) {
                        // The jukebox terminal always uses CONNECTOR_0, so reaching it through
                        // several connectors yields one endpoint.
                        endpoints.add(new Terminal(current.pos().m_7949_(), WirePort.CONNECTOR_0, WireNodeKind.JUKEBOX));
                    }
                }
                continue;
            }

            // A port the node does not have is not part of the network; an unconnected one is.
            if (!node.wires().has(current.port())) {
                continue;
            }

            Terminal terminal = new Terminal(current.pos().m_7949_(), current.port(), node.wireKind());
            WireLink next = node.wires().get(current.port());
            // A port's link is followed only on its first visit. The far port's link points back
            // here, finds this terminal present, and the walk stops.
            if (endpoints.add(terminal) && next != null) {
                toVisit.add(next);
            }
        }

        return new Network(endpoints, hubs);
    }

    /**
     * Decides whether connecting {@code a.portA} to {@code b.portB} is allowed.
     *
     * @return {@code null} when it is valid, otherwise the reason: {@code "invalid"},
     *     {@code "cycle"}, {@code "two_sources"} or {@code "to_output"}.
     */
    public static String validate(Level level, WireNode a, WirePort portA, WireNode b, WirePort portB) {
        WireRules.Role roleA = WireRules.role(a.wireKind(), portA);
        WireRules.Role roleB = WireRules.role(b.wireKind(), portB);

        if (roleA == WireRules.Role.HUB || roleB == WireRules.Role.HUB) {
            // With an extender involved, the two networks are judged as if already joined.
            Network networkA = collect(level, a.wirePos(), portA);
            Network networkB = collect(level, b.wirePos(), portB);
            // If b's extender is already a hub of a's network, joining them would close a loop.
            if (roleB == WireRules.Role.HUB && networkA.hubs().contains(b.wirePos())) {
                return "cycle";
            }

            Set<Terminal> merged = new LinkedHashSet<>(networkA.endpoints());
            merged.addAll(networkB.endpoints());
            // Hubs are left empty because only the endpoints are judged below.
            Network joined = new Network(merged, Set.of());

            List<Terminal> incoming = joined.withRole(WireRules.Role.ORIGIN);
            // Several origins are rejected. A mix of an intensifier with any other origin reports
            // "to_output"; otherwise "two_sources".
            if (incoming.size() > 1) {
                boolean intensifier = incoming.stream().anyMatch(t -> t.kind() == WireNodeKind.INTENSIFIER);
                boolean otherOrigin = incoming.stream().anyMatch(t -> t.kind() != WireNodeKind.INTENSIFIER);
                return (intensifier && otherOrigin) ? "to_output" : "two_sources";
            }

            // With no origin at all, any set of destinations is accepted.
            if (incoming.size() == 1) {
                WireNodeKind source = incoming.get(0).kind();
                for (Terminal out : joined.withRole(WireRules.Role.DESTINATION)) {
                    if (!WireRules.canConnect(source, out.kind())) {
                        return "invalid";
                    }
                }
            }
            return null;
        }

        // Without an extender, the two roles must differ and canConnect is asked with the origin's
        // kind first.
        boolean aIsOrigin = roleA == WireRules.Role.ORIGIN;
        if (roleA != roleB && WireRules.canConnect(aIsOrigin ? a.wireKind() : b.wireKind(),
                aIsOrigin ? b.wireKind() : a.wireKind())) {
            return null;
        }

        return "invalid";
    }

    /**
     * Recalculates and publishes, to every origin of the networks around {@code from}, which
     * destinations it reaches. Run it after any change to the wiring.
     */
    public static void refresh(ServerLevel level, BlockPos from) {
        if (!level.m_46749_(from)) {
            return;
        }
        if (!(level.m_7702_(from) instanceof WireNode node)) {
            return;
        }

        // Walking from any connector of an extender covers all of its wires.
        List<WirePort> ports = node.wireKind() == WireNodeKind.EXTENDER
                ? List.of(WirePort.CONNECTOR_0)
                : List.copyOf(node.wires().ports());
        for (WirePort port : ports) {
            Network network = collect(level, from, port);
            List<Terminal> destinations = network.withRole(WireRules.Role.DESTINATION);
            // Every origin in one network receives the same list of all its destinations,
            // unfiltered by kind.
            for (Terminal origin : network.withRole(WireRules.Role.ORIGIN)) {
                if (level.m_7702_(origin.pos()) instanceof WireNode originNode) {
                    originNode.onTargetsResolved(origin.port(), destinations);
                }
            }
        }
    }
}
