/*
 * Defines the two broadcast bands along with their string codec and a buffer encoding by ordinal.
 * Reading maps an index outside the enum to AM, and byName looks a band up by its lowercase
 * serialized name.
 */
package com.dravolia.simpleradiostation.radio;

import com.mojang.serialization.Codec;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.util.StringRepresentable;

/**
 * Broadcast band.
 */
public enum Band implements StringRepresentable {
    AM, FM;

    public static final Codec<Band> CODEC =
            StringRepresentable.m_216439_(Band::values);

    public void write(FriendlyByteBuf buf) {
        buf.m_130130_(ordinal());
    }

    public static Band read(FriendlyByteBuf buf) {
        int index = buf.m_130242_();
        // An index out of range, such as 2 or -1, yields AM instead of throwing.
        return (index < 0 || index >= values().length) ? AM : values()[index];
    }

    @Override
    public String m_7912_() {
        return name().toLowerCase();
    }

    /**
     * Returns the fallback for null, unknown or differently cased names, for example "FM".
     */
    public static Band byName(String name, Band fallback) {
        for (Band band : values()) {
            if (band.m_7912_().equals(name)) {
                return band;
            }
        }
        return fallback;
    }
}
