// Stand-in for the Simple Voice Chat API's Entity (the host is served by no registry here).
package de.maxhenkel.voicechat.api;

import java.util.UUID;

public interface Entity {
    UUID getUuid();

    /** The Minecraft entity this wraps. */
    Object getEntity();
}
