// Stand-in for the Simple Voice Chat API's OpusDecoder (the host is served by no registry here).
package de.maxhenkel.voicechat.api.opus;

public interface OpusDecoder {
    /** Decodes one Opus frame to 48 kHz mono PCM; an empty frame is treated as a lost one. */
    short[] decode(byte[] opusData);

    void close();
}
