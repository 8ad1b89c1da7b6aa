// Stand-in for the Simple Voice Chat API's EntityAudioChannel (the host is served by no registry here).
package de.maxhenkel.voicechat.api.audiochannel;

import de.maxhenkel.voicechat.api.Entity;

public interface EntityAudioChannel extends AudioChannel {
    Entity getEntity();

    void updateEntity(Entity entity);

    void setDistance(float distance);
}
