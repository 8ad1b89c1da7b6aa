// Stand-in for the Simple Voice Chat API's LocationalAudioChannel (the host is served by no registry here).
package de.maxhenkel.voicechat.api.audiochannel;

public interface LocationalAudioChannel extends AudioChannel {
    void setDistance(float distance);
}
