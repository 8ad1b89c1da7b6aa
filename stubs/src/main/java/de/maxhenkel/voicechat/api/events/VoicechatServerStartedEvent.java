// Stand-in for the Simple Voice Chat API's VoicechatServerStartedEvent (the host is served by no registry here).
package de.maxhenkel.voicechat.api.events;

import de.maxhenkel.voicechat.api.VoicechatServerApi;

public interface VoicechatServerStartedEvent {
    VoicechatServerApi getVoicechat();
}
