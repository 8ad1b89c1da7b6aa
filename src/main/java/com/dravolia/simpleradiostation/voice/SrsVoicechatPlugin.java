/*
 * Hooks the mod into the voice chat server's plugin events. Server start and stop bring
 * RadioVoiceRelay's API up and down, every microphone packet goes to onMicrophonePacket, and a
 * player disconnect frees that player's relay streams and decoder.
 */
package com.dravolia.simpleradiostation.voice;

import de.maxhenkel.voicechat.api.ForgeVoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.events.EventRegistration;
import de.maxhenkel.voicechat.api.events.MicrophonePacketEvent;
import de.maxhenkel.voicechat.api.events.PlayerDisconnectedEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStartedEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStoppedEvent;

@ForgeVoicechatPlugin
public class SrsVoicechatPlugin implements VoicechatPlugin {
    @Override
    public String getPluginId() {
        return "simple_radio_station";
    }

    @Override
    public void registerEvents(EventRegistration registration) {
        // RadioVoiceRelay.start clears old streams and registers the volume categories before it
        // publishes the API.
        registration.registerEvent(VoicechatServerStartedEvent.class, event -> RadioVoiceRelay.start(event.getVoicechat()));
        registration.registerEvent(VoicechatServerStoppedEvent.class, event -> RadioVoiceRelay.stop());
        registration.registerEvent(MicrophonePacketEvent.class, RadioVoiceRelay::onMicrophonePacket);
        registration.registerEvent(PlayerDisconnectedEvent.class, event -> RadioVoiceRelay.forget(event.getPlayerUuid()));
    }
}
