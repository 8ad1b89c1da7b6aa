package com.dravolia.simpleradiostation.block;

import net.minecraft.util.StringRepresentable;

/**
 * Which half of a stacked pair of speakers this block is. Speakers standing
 * alone are {@link #SINGLE}.
 */
public enum SpeakerPart implements StringRepresentable {
    /**
     * SINGLE is the default part. BOTTOM always sits directly below its TOP, and partnerPos relies
     * on that.
     */
    SINGLE("single"),
    BOTTOM("bottom"),
    TOP("top");

    private final String name;

    SpeakerPart(String name) {
        this.name = name;
    }

    @Override
    public String m_7912_() {
        return this.name;
    }
}
