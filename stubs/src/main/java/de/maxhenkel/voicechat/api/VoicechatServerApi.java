// Stand-in for the Simple Voice Chat API's VoicechatServerApi (the host is served by no registry here).
package de.maxhenkel.voicechat.api;

import de.maxhenkel.voicechat.api.audiochannel.AudioChannel;
import de.maxhenkel.voicechat.api.audiochannel.AudioPlayer;
import de.maxhenkel.voicechat.api.audiochannel.EntityAudioChannel;
import de.maxhenkel.voicechat.api.audiochannel.LocationalAudioChannel;
import de.maxhenkel.voicechat.api.opus.OpusDecoder;
import de.maxhenkel.voicechat.api.opus.OpusEncoder;
import de.maxhenkel.voicechat.api.opus.OpusEncoderMode;

import java.util.UUID;
import java.util.function.Supplier;

public interface VoicechatServerApi {
    /** Wraps a Minecraft entity. */
    Entity fromEntity(Object entity);

    /** Wraps a Minecraft server level. */
    ServerLevel fromServerLevel(Object level);

    Position createPosition(double x, double y, double z);

    OpusEncoder createEncoder(OpusEncoderMode mode);

    OpusDecoder createDecoder();

    VolumeCategory.Builder volumeCategoryBuilder();

    void registerVolumeCategory(VolumeCategory category);

    EntityAudioChannel createEntityAudioChannel(UUID channelId, Entity entity);

    LocationalAudioChannel createLocationalAudioChannel(UUID channelId, ServerLevel level, Position position);

    /** Plays 20 ms frames of 16-bit mono 48 kHz PCM from the supplier until it returns null. */
    AudioPlayer createAudioPlayer(AudioChannel channel, OpusEncoder encoder, Supplier<short[]> audioSupplier);

    /** The distance in blocks over which players hear each other. */
    double getVoiceChatDistance();
}
