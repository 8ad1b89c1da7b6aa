// Stand-in for the Simple Voice Chat API's PlayerDisconnectedEvent (the host is served by no registry here).
package de.maxhenkel.voicechat.api.events;

import java.util.UUID;

public interface PlayerDisconnectedEvent {
    UUID getPlayerUuid();
}
