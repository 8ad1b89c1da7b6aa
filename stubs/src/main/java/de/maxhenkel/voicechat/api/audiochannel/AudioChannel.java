// Stand-in for the Simple Voice Chat API's AudioChannel (the host is served by no registry here).
package de.maxhenkel.voicechat.api.audiochannel;

import de.maxhenkel.voicechat.api.ServerPlayer;

import java.util.function.Predicate;

public interface AudioChannel {
    /** Sends one Opus frame to the players in range. */
    void send(byte[] opusData);

    /** Only players passing the filter receive what is sent. */
    void setFilter(Predicate<ServerPlayer> filter);

    /** The volume category id the audio is played under. */
    void setCategory(String category);

    boolean isClosed();
}
