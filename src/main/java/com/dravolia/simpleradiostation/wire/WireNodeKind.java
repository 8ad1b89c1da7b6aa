package com.dravolia.simpleradiostation.wire;

/** Kind of a block on the wiring network. */
public enum WireNodeKind {
    MICROPHONE,
    INTENSIFIER,
    SPEAKER,
    /** Passed through as a hub of the network, never collected as an endpoint. */
    EXTENDER,
    /** A jukebox reached through an extender placed on it. */
    JUKEBOX;

    /**
     * Matches the exact constant name, case-sensitive, such as "SPEAKER". An unknown name returns
     * the fallback, but a null name throws NullPointerException, which is not caught.
     */
    public static WireNodeKind byName(String name, WireNodeKind fallback) {
        try {
            return valueOf(name);
        } catch (IllegalArgumentException ignored) {
            return fallback;
        }
    }
}
