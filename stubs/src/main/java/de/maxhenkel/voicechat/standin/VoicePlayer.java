// Stand-in for Simple Voice Chat's view of a connected player (the host is served by no registry here).
package de.maxhenkel.voicechat.standin;

import java.util.UUID;

/** A player as the voice chat stand-in sees it; the host glues this to its own player objects (read live). */
public interface VoicePlayer {
    UUID uuid();

    /** The dimension key of the player's level, compared with equals. */
    Object dimension();

    double x();

    double y();

    double z();

    /** The Minecraft player object, given back by Entity.getEntity(). */
    Object player();
}
