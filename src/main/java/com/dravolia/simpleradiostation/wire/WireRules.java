package com.dravolia.simpleradiostation.wire;

/**
 * The wiring model's role and compatibility rules, kept pure and total so they can be evaluated
 * without a world. A node with a given {@linkplain WirePort port} plays one {@link Role}.
 */
public final class WireRules {
    private WireRules() {
    }

    /** What a port's node does on the graph. */
    public enum Role {
        /** Pushes sound down its link: a microphone or jukebox, or the intensifier's output. */
        ORIGIN,
        /** Terminates a link: a speaker, or the intensifier's other port. */
        DESTINATION,
        /** Relays: the extender. */
        HUB
    }

    /** The role a {@code port} of a {@code kind} node plays. Only the intensifier depends on the port. */
    public static Role role(WireNodeKind kind, WirePort port) {
        // The switch has no default, so adding a WireNodeKind will not compile until it is given a
        // role here.
        return switch (kind) {
            case MICROPHONE, JUKEBOX -> Role.ORIGIN;
            case SPEAKER -> Role.DESTINATION;
            case EXTENDER -> Role.HUB;
            // Any port other than OUTPUT, including null, makes the intensifier a destination.
            case INTENSIFIER -> port == WirePort.OUTPUT ? Role.ORIGIN : Role.DESTINATION;
        };
    }

    /**
     * Whether you may pull a wire from a node of kind {@code from} to one of kind {@code to}: a
     * microphone or jukebox may connect to an intensifier or a speaker, an intensifier only to a
     * speaker, and an extender or speaker to nothing.
     */
    public static boolean canConnect(WireNodeKind from, WireNodeKind to) {
        return switch (from) {
            case MICROPHONE, JUKEBOX -> to == WireNodeKind.INTENSIFIER || to == WireNodeKind.SPEAKER;
            case INTENSIFIER -> to == WireNodeKind.SPEAKER;
            // Extenders and speakers never start a wire, even though an extender relays once it is
            // linked.
            case EXTENDER, SPEAKER -> false;
        };
    }
}
