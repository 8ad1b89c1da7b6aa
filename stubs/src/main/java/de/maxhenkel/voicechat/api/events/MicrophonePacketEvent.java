// Stand-in for the Simple Voice Chat API's MicrophonePacketEvent (the host is served by no registry here).
package de.maxhenkel.voicechat.api.events;

import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.packets.MicrophonePacket;

/** A player sent one frame of microphone audio. */
public interface MicrophonePacketEvent {
    VoicechatConnection getSenderConnection();

    MicrophonePacket getPacket();
}
