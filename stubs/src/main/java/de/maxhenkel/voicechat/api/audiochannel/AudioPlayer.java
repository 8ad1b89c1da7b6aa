// Stand-in for the Simple Voice Chat API's AudioPlayer (the host is served by no registry here).
package de.maxhenkel.voicechat.api.audiochannel;

public interface AudioPlayer {
    void startPlaying();

    void stopPlaying();

    /** Runs once when playing ends, by the supplier running out or by stopPlaying. */
    void setOnStopped(Runnable onStopped);
}
