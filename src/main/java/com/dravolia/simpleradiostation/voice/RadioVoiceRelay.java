package com.dravolia.simpleradiostation.voice;

import com.dravolia.simpleradiostation.config.ServerConfig;
import com.dravolia.simpleradiostation.network.RadioVisualSync;
import com.dravolia.simpleradiostation.signal.AudioRouter;
import com.dravolia.simpleradiostation.signal.BlockNodeIndex;
import com.dravolia.simpleradiostation.signal.MicCaptureArea;
import com.dravolia.simpleradiostation.signal.RadioPlayerState;
import com.dravolia.simpleradiostation.signal.WalkieTracker;
import com.dravolia.simpleradiostation.station.StationRegistry;

import de.maxhenkel.voicechat.api.Entity;
import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.audiochannel.AudioChannel;
import de.maxhenkel.voicechat.api.audiochannel.EntityAudioChannel;
import de.maxhenkel.voicechat.api.audiochannel.LocationalAudioChannel;
import de.maxhenkel.voicechat.api.events.MicrophonePacketEvent;
import de.maxhenkel.voicechat.api.opus.OpusDecoder;
import de.maxhenkel.voicechat.api.opus.OpusEncoder;
import de.maxhenkel.voicechat.api.opus.OpusEncoderMode;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Delivers voice: each microphone packet from the sender becomes an Opus frame in the audio
 * channel of every listener picked by {@link AudioRouter}, with the noise degradation applied
 * when the delivery has signal loss. Deliveries are marked for the UI here, in the
 * microphone flow, not in the router.
 */
public final class RadioVoiceRelay {
    /** Below this noise the difference is inaudible — skip the decode/re-encode entirely. */
    private static final float MIN_AUDIBLE_NOISE = 0.01F;

    /** Keep senders from hearing their own relayed voice. */
    private static final boolean HIDE_OWN_VOICE = true;

    /** Stream with no packets for this long → free it (recreated when audio comes back). */
    private static final long STREAM_IDLE_MILLIS = 60_000L;
    /**
     * The idle sweep runs at most every 10s and is triggered from the audio paths, so it only runs
     * while audio is flowing.
     */
    private static final long CLEANUP_INTERVAL_MILLIS = 10_000L;

    /**
     * Set and cleared by voice chat start/stop events and read on audio threads. While null, every
     * entry point returns early.
     */
    private static volatile VoicechatServerApi api;

    /** Sink id + sender: same sink may receive from several senders. */
    private record StreamKey(UUID sender, Object sink) {
        UUID channelId() {
            // Deterministic per (sender, sink), so a recreated stream keeps the same channel id.
            return UUID.nameUUIDFromBytes(("srs:stream:" + sender + ":" + sink).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final class Stream {
        final AudioChannel channel;
        final RadioDegradeFilter filter = new RadioDegradeFilter();
        OpusEncoder encoder; // created lazily, only needed for noisy deliveries
        volatile long lastUsed = System.currentTimeMillis();

        Stream(AudioChannel channel) {
            this.channel = channel;
        }

        /**
         * Closes only the encoder. The channel is left to voice chat.
         */
        void close() {
            if (encoder != null) {
                encoder.close();
            }
        }
    }

    private static final Map<StreamKey, Stream> STREAMS = new ConcurrentHashMap<>();
    /**
     * One decoder per sender. Opus decoding is stateful, so all of a sender's packets go through
     * the same decoder whatever the delivery.
     */
    private static final Map<UUID, OpusDecoder> DECODERS = new ConcurrentHashMap<>();
    private static volatile long nextCleanup;

    private RadioVoiceRelay() {
    }

    static VoicechatServerApi api() {
        return api;
    }

    static void start(VoicechatServerApi serverApi) {
        // Cleared before the API is published, so no state from a previous run pairs with the new
        // API.
        clear();
        VolumeCategories.register(serverApi);
        api = serverApi;
    }

    static void stop() {
        // The API is nulled first, so entry points return early instead of filling the maps while
        // they are being cleared.
        api = null;
        clear();
    }

    private static void clear() {
        STREAMS.values().forEach(Stream::close);
        STREAMS.clear();
        DECODERS.values().forEach(OpusDecoder::close);
        DECODERS.clear();
    }

    /** Frees a player's streams/decoder on leave, so the native Opus state doesn't linger. */
    static void forget(UUID playerId) {
        // Matches streams the player sends on, plus streams whose sink key equals the player's id.
        STREAMS.entrySet().removeIf(entry -> {
            boolean involved = entry.getKey().sender().equals(playerId) || playerId.equals(entry.getKey().sink());
            if (involved) {
                entry.getValue().close();
            }
            return involved;
        });

        OpusDecoder decoder = DECODERS.remove(playerId);
        if (decoder != null) {
            decoder.close();
        }
    }

    static void onMicrophonePacket(MicrophonePacketEvent event) {
        VoicechatServerApi serverApi = api;
        VoicechatConnection connection = event.getSenderConnection();

        if (serverApi == null || connection == null) {
            return;
        }

        // Only players tracked by WalkieTracker can transmit.
        RadioPlayerState sender = WalkieTracker.get(connection.getPlayer().getUuid());

        if (sender == null) {
            // Not a tracked radio sender: nothing to relay.
            return;
        }

        // Runs before routing, so stale streams are freed even when this packet reaches nobody.
        cleanupIdleStreams();

        List<AudioRouter.Delivery> deliveries = AudioRouter.route(
                sender,
                WalkieTracker.all(),
                StationRegistry.forDimension(sender.dimension()),
                BlockNodeIndex.get(sender.dimension()),
                ServerConfig.BASE_RANGE.get(),
                MicCaptureArea.fromConfig(),
                AudioRouter.Worlds.live());

        if (deliveries.isEmpty()) {
            return;
        }

        byte[] opus = event.getPacket().getOpusEncodedData();
        // Decoded at most once per packet, and only if some delivery is noisy. Settings are read
        // at that moment, so every delivery of the packet shares them.
        short[] pcm = null;
        RadioDegradeFilter.Settings degrade = null;

        for (AudioRouter.Delivery delivery : deliveries) {
            Stream stream = streamFor(serverApi, sender, delivery.sink());
            if (stream == null) {
                continue;
            }

            stream.lastUsed = System.currentTimeMillis();

            // Only packets carrying audio mark a delivery; empty packets don't.
            if (opus.length > 0) {
                RadioVisualSync.markDelivery(delivery.sink());
            }

            // Empty packets bypass the filter even on noisy deliveries.
            if (delivery.noise() < MIN_AUDIBLE_NOISE || opus.length == 0) {
                // Clean or empty packets are forwarded as they are.
                stream.channel.send(opus);
                continue;
            }

            if (pcm == null) {
                pcm = DECODERS.computeIfAbsent(sender.id(), uuid -> serverApi.createDecoder()).decode(opus);
                degrade = RadioDegradeFilter.Settings.fromConfig();
            }

            if (stream.encoder == null) {
                // VOIP mode for microphone audio. Block audio uses AUDIO mode.
                stream.encoder = serverApi.createEncoder(OpusEncoderMode.VOIP);
            }

            // Each stream has its own filter and encoder, so degradation state is kept per sender
            // and sink.
            byte[] degraded = stream.encoder.encode(stream.filter.apply(pcm, delivery.noise(), degrade));
            if (degraded != null) {
                stream.channel.send(degraded);
            }
        }
    }

    private static Stream streamFor(VoicechatServerApi serverApi, RadioPlayerState sender, AudioRouter.Sink sink) {
        UUID senderId = sender.id();

        // The sender's level is used to resolve block sink dimensions. With HIDE_OWN_VOICE the
        // sender's id is filtered out of their own channels.
        return streamFor(
                serverApi,
                senderId,
                sender.player().m_284548_(),
                sink,
                HIDE_OWN_VOICE ? senderId : null
        );
    }

    private static Stream streamFor(
            VoicechatServerApi serverApi,
            UUID sourceId,
            ServerLevel sourceLevel,
            AudioRouter.Sink sink,
            UUID hideFromPlayer
    ) {
        // Block sinks are keyed by dimension and position, so one source gets one stream per block
        // position. Other sinks use their own key.
        StreamKey key = new StreamKey(
                sourceId,
                sink instanceof AudioRouter.BlockSink blockSink
                        ? blockSink.dimension().m_135782_() + "@" + blockSink.pos().m_123344_()
                        : sink.key());
        Stream stream = STREAMS.get(key);

        // A closed channel is rebuilt below under the same key and therefore the same channel id.
        if (stream != null && !stream.channel.isClosed()) {
            if (sink instanceof AudioRouter.WalkieSink walkieSink) {
                // The channel follows the receiving player.
                followReceiver(serverApi, (EntityAudioChannel) stream.channel, walkieSink.receiver().player());
            }
            return stream;
        }

        // The sink's dimension is resolved through the server, so it may differ from the source's.
        // A null level yields no channel.
        AudioChannel channel = sink instanceof AudioRouter.WalkieSink walkieSink
                ? createWalkieChannel(serverApi, key, walkieSink.receiver().player())
                : createBlockChannel(serverApi, key,
                sourceLevel.m_7654_().m_129880_(((AudioRouter.BlockSink) sink).dimension()),
                (AudioRouter.BlockSink) sink);

        if (channel == null) {
            return null;
        }

        if (hideFromPlayer != null) {
            // Keep the sender from hearing their own voice back through this channel.
            channel.setFilter(player -> !player.getUuid().equals(hideFromPlayer));
        }

        if (stream != null) {
            stream.close(); // old channel was closed: free the encoder before replacing it
        }

        stream = new Stream(channel);
        STREAMS.put(key, stream);
        return stream;
    }

    /**
     * Delivers audio from a block source (e.g. a jukebox disc) to the given sinks, with its
     * noise degradation, using the same {@code StreamKey(sourceId, sink)} scheme and without
     * hiding the audio from anyone.
     *
     * <p>{@code cleanOpus} is forwarded as is to clean deliveries (no re-encoding); {@code pcm}
     * is run through {@link RadioDegradeFilter} only for noisy deliveries. Every delivery is
     * marked for the UI.
     */
    public static void deliverBlockAudio(
            UUID sourceId,
            ServerLevel sourceLevel,
            List<AudioRouter.Delivery> deliveries,
            short[] pcm,
            byte[] cleanOpus
    ) {
        VoicechatServerApi serverApi = api;
        if (serverApi == null || deliveries.isEmpty()) {
            return;
        }

        cleanupIdleStreams();

        RadioDegradeFilter.Settings degrade = null;

        for (AudioRouter.Delivery delivery : deliveries) {
            Stream stream = streamFor(serverApi, sourceId, sourceLevel, delivery.sink(), null);
            if (stream == null) {
                continue;
            }

            stream.lastUsed = System.currentTimeMillis();
            // Every delivery is marked here, with no check for empty frames.
            RadioVisualSync.markDelivery(delivery.sink());

            if (delivery.noise() < MIN_AUDIBLE_NOISE) {
                stream.channel.send(cleanOpus);
                continue;
            }

            if (degrade == null) {
                degrade = RadioDegradeFilter.Settings.fromConfig();
            }

            if (stream.encoder == null) {
                // AUDIO mode, matching the encoder DiscBroadcast uses for music.
                stream.encoder = serverApi.createEncoder(OpusEncoderMode.AUDIO);
            }

            // apply never writes into pcm, so the same frame can feed every delivery.
            byte[] degraded = stream.encoder.encode(stream.filter.apply(pcm, delivery.noise(), degrade));
            if (degraded != null) {
                stream.channel.send(degraded);
            }
        }
    }

    private static AudioChannel createWalkieChannel(
            VoicechatServerApi serverApi,
            StreamKey key,
            net.minecraft.server.level.ServerPlayer receiver
    ) {
        // Bound to the receiving player, so the sound moves with them.
        EntityAudioChannel channel = serverApi.createEntityAudioChannel(key.channelId(), serverApi.fromEntity(receiver));

        if (channel != null) {
            channel.setDistance(ServerConfig.WALKIE_SPEAKER_RADIUS.get());
            channel.setCategory(VolumeCategories.WALKIE_TALKIES);
        }

        return channel;
    }

    private static AudioChannel createBlockChannel(
            VoicechatServerApi serverApi,
            StreamKey key,
            ServerLevel level,
            AudioRouter.BlockSink sink
    ) {
        if (level == null) {
            return null;
        }

        BlockPos pos = sink.pos();
        LocationalAudioChannel channel = serverApi.createLocationalAudioChannel(
                key.channelId(),
                serverApi.fromServerLevel(level),
                serverApi.createPosition(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D));

        if (channel != null) {
            // Block sinks are heard over the normal voice chat distance.
            channel.setDistance((float) serverApi.getVoiceChatDistance());
            channel.setCategory(VolumeCategories.forBlock(sink.device()));
        }

        return channel;
    }

    private static void followReceiver(
            VoicechatServerApi serverApi,
            EntityAudioChannel channel,
            net.minecraft.server.level.ServerPlayer receiver
    ) {
        Entity current = channel.getEntity();

        // Rebinds only when the channel's entity is no longer this player object.
        if (current == null || current.getEntity() != receiver) {
            channel.updateEntity(serverApi.fromEntity(receiver));
        }

        // Reapplied on every reuse, so radius changes in the config reach existing channels.
        channel.setDistance(ServerConfig.WALKIE_SPEAKER_RADIUS.get());
    }

    private static void cleanupIdleStreams() {
        long now = System.currentTimeMillis();

        // Checked without a lock. Concurrent callers may both sweep, and the second sweep finds
        // nothing new to remove.
        if (now < nextCleanup) {
            return;
        }

        nextCleanup = now + CLEANUP_INTERVAL_MILLIS;
        STREAMS.entrySet().removeIf(entry -> {
            // With 10s sweeps, a stream last used at time 0 is freed somewhere between 60s and
            // 70s.
            boolean idle = now - entry.getValue().lastUsed > STREAM_IDLE_MILLIS;
            if (idle) {
                entry.getValue().close(); // frees the noise encoder (Opus native)
            }
            return idle;
        });
    }
}
