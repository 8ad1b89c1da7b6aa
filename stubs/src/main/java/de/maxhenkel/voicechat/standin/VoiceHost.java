// Stand-in for Simple Voice Chat's link to the game server (the host is served by no registry here).
package de.maxhenkel.voicechat.standin;

import java.util.Collection;

/** What the voice chat stand-in asks of the game; the host glues this to its own server. */
public interface VoiceHost {
    /** The players online now. */
    Collection<VoicePlayer> players();

    /** The dimension key of a Minecraft level. */
    Object dimension(Object level);
}
