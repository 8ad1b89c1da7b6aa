// Stand-in for the Simple Voice Chat API's ServerLevel (the host is served by no registry here).
package de.maxhenkel.voicechat.api;

public interface ServerLevel {
}
