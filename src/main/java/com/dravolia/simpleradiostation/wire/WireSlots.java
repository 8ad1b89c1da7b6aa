package com.dravolia.simpleradiostation.wire;

import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;

/**
 * The set of {@linkplain WireLink links} one node holds, one per connectible {@linkplain WirePort port}.
 * <p>
 * It persists under one {@code "Wires"} subtag keyed by the port's serialized name.
 */
public final class WireSlots {
    private static final String TAG = "Wires";

    private final Set<WirePort> ports;
    /**
     * EnumMap iterates in WirePort order, so save writes ports in a stable order.
     */
    private final Map<WirePort, WireLink> links = new EnumMap<>(WirePort.class);

    public WireSlots(Set<WirePort> ports) {
        // The copy is immutable, so ports() can hand it out directly. A null element is rejected
        // here.
        this.ports = Set.copyOf(ports);
    }

    /** The ports this node connects. */
    public Set<WirePort> ports() {
        return this.ports;
    }

    /** Whether this node has the given {@code port}. */
    public boolean has(WirePort port) {
        return this.ports.contains(port);
    }

    /** The link on {@code port}, or {@code null} when it is unlinked or not a port of this node. */
    public WireLink get(WirePort port) {
        return this.links.get(port);
    }

    /** An immutable snapshot of every set link, keyed by its port. */
    public Map<WirePort, WireLink> all() {
        return Map.copyOf(this.links);
    }

    /** Sets (or, for {@code null}, clears) the link on {@code port}; ports this node lacks are ignored when setting. */
    void set(WirePort port, WireLink link) {
        // Clearing always works, even for a port this node lacks. Setting an unknown port is
        // dropped silently.
        if (link == null)
            this.links.remove(port);
        else if (this.has(port))
            this.links.put(port, link);
    }

    public void save(CompoundTag tag) {
        CompoundTag wires = new CompoundTag();
        this.links.forEach((port, link) -> wires.m_128365_(port.m_7912_(), link.save()));
        // The subtag is written even when no link is set.
        tag.m_128365_(TAG, wires);
    }

    public void load(CompoundTag tag) {
        // Clearing first stops links missing from the tag from surviving a reload.
        this.links.clear();
        CompoundTag wires = tag.m_128469_(TAG);
        // Only this node's own ports are read back, so saved entries for other ports are
        // discarded.
        for (WirePort port : this.ports)
            if (wires.m_128441_(port.m_7912_()))
                this.links.put(port, WireLink.load(wires.m_128469_(port.m_7912_())));
    }
}
