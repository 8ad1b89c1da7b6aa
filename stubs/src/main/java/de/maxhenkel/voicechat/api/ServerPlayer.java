// Stand-in for the Simple Voice Chat API's ServerPlayer (the host is served by no registry here).
package de.maxhenkel.voicechat.api;

public interface ServerPlayer extends Entity {
}
