// Stand-in for the Simple Voice Chat API's VoicechatConnection (the host is served by no registry here).
package de.maxhenkel.voicechat.api;

public interface VoicechatConnection {
    ServerPlayer getPlayer();
}
