// Stand-in for what Simple Voice Chat's client would play to a player (the host is served by no registry here).
package de.maxhenkel.voicechat.standin;

import java.util.UUID;

/** One Opus frame a player received on a channel, under the channel's volume category. */
public record Heard(UUID channelId, String category, byte[] opus) {
}
