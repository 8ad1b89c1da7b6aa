package com.dravolia.simpleradiostation.block;

import net.minecraft.util.StringRepresentable;

/**
 * The silhouettes of an {@link AntennaBlock} column.
 */
public enum AntennaShape implements StringRepresentable {
    /**
     * Each constant's string is what m_7912_ returns, so the strings must stay distinct.
     */
    TOWER("tower"),
    TOWER_TOP("tower_top"),
    BRANCH("branch"),
    BRANCH_END("branch_end");

    private final String name;

    AntennaShape(String name) {
        this.name = name;
    }

    /**
     * Whether this is one of the branch shapes.
     */
    public boolean isBranch() {
        return this == BRANCH || this == BRANCH_END;
    }

    @Override
    public String m_7912_() {
        return this.name;
    }
}
