// Stand-in for the Simple Voice Chat API's MicrophonePacket (the host is served by no registry here).
package de.maxhenkel.voicechat.api.packets;

public interface MicrophonePacket {
    byte[] getOpusEncodedData();
}
