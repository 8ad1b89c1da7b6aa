// Stand-in for the Simple Voice Chat API's OpusEncoderMode (the host is served by no registry here).
package de.maxhenkel.voicechat.api.opus;

public enum OpusEncoderMode {
    VOIP, AUDIO
}
