// Stand-in for the Simple Voice Chat API's VoicechatServerStoppedEvent (the host is served by no registry here).
package de.maxhenkel.voicechat.api.events;

public interface VoicechatServerStoppedEvent {
}
