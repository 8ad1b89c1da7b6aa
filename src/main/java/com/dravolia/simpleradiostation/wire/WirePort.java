package com.dravolia.simpleradiostation.wire;

import com.mojang.serialization.Codec;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.util.StringRepresentable;

/** Which connector of a node a wire is attached to. */
public enum WirePort implements StringRepresentable {
    /**
     * write and read use the ordinal, while NBT and CODEC use the lowercase names. Reordering
     * constants changes the ordinal encoding; renaming changes the stored names.
     */
    INPUT("input"),
    OUTPUT("output"),
    CONNECTOR_0("connector_0"),
    CONNECTOR_1("connector_1"),
    CONNECTOR_2("connector_2");

    /** The numbered connector ports. */
    public static final WirePort[] CONNECTORS = {CONNECTOR_0, CONNECTOR_1, CONNECTOR_2};

    public static final Codec<WirePort> CODEC = StringRepresentable.m_216439_(WirePort::values);

    private final String name;

    WirePort(String name) {
        this.name = name;
    }

    /** Writes the port as its ordinal. */
    public void write(FriendlyByteBuf buf) {
        buf.m_130130_(ordinal());
    }

    /** Reads a port written by {@link #write}; an out-of-range value becomes {@link #INPUT}. */
    public static WirePort read(FriendlyByteBuf buf) {
        int id = buf.m_130242_();
        // Example: 5 or any negative value reads back as INPUT.
        return id >= 0 && id < values().length ? values()[id] : INPUT;
    }

    @Override
    public String m_7912_() {
        return name;
    }

    /**
     * This matches the lowercase serialized name, so "input" finds INPUT but "INPUT" returns the
     * fallback, and so does null.
     */
    public static WirePort byName(String name, WirePort fallback) {
        for (WirePort port : values()) {
            if (port.name.equals(name)) {
                return port;
            }
        }
        return fallback;
    }
}
