// Stand-in for the Simple Voice Chat API's VoicechatPlugin (the host is served by no registry here).
package de.maxhenkel.voicechat.api;

import de.maxhenkel.voicechat.api.events.EventRegistration;

public interface VoicechatPlugin {
    String getPluginId();

    void registerEvents(EventRegistration registration);
}
