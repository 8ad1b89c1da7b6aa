// Stand-in for the Simple Voice Chat API's OpusEncoder (the host is served by no registry here).
package de.maxhenkel.voicechat.api.opus;

public interface OpusEncoder {
    /** Encodes one 20 ms frame of 48 kHz mono PCM; null when the frame cannot be encoded. */
    byte[] encode(short[] rawAudio);

    void close();
}
