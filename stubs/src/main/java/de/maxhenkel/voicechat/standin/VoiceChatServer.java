// Stand-in for Simple Voice Chat's server and its plugin loader (the host is served by no registry here).
package de.maxhenkel.voicechat.standin;

import de.maxhenkel.voicechat.api.Entity;
import de.maxhenkel.voicechat.api.ForgeVoicechatPlugin;
import de.maxhenkel.voicechat.api.Position;
import de.maxhenkel.voicechat.api.ServerLevel;
import de.maxhenkel.voicechat.api.ServerPlayer;
import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.VolumeCategory;
import de.maxhenkel.voicechat.api.audiochannel.AudioChannel;
import de.maxhenkel.voicechat.api.audiochannel.AudioPlayer;
import de.maxhenkel.voicechat.api.audiochannel.EntityAudioChannel;
import de.maxhenkel.voicechat.api.audiochannel.LocationalAudioChannel;
import de.maxhenkel.voicechat.api.events.EventRegistration;
import de.maxhenkel.voicechat.api.events.MicrophonePacketEvent;
import de.maxhenkel.voicechat.api.events.PlayerDisconnectedEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStartedEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStoppedEvent;
import de.maxhenkel.voicechat.api.opus.OpusDecoder;
import de.maxhenkel.voicechat.api.opus.OpusEncoder;
import de.maxhenkel.voicechat.api.opus.OpusEncoderMode;
import de.maxhenkel.voicechat.api.packets.MicrophonePacket;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * The voice chat server: loads the plugins, fires their events and is the API they are given.
 * Every online player of the host counts as connected to voice chat.
 */
public final class VoiceChatServer implements VoicechatServerApi {
    /** Voice chat's default hearing distance, in blocks. */
    public static final double VOICE_CHAT_DISTANCE = 48.0D;
    private static final long FRAME_NANOS = 20_000_000L;

    private record Handler(Class<?> type, Consumer<Object> consumer) {
    }

    private final VoiceHost host;
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();
    private final Map<String, Category> categories = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<UUID, List<Heard>> heard = new ConcurrentHashMap<>();
    private final Set<Channel> channels = ConcurrentHashMap.newKeySet();
    private final Set<Playback> playbacks = ConcurrentHashMap.newKeySet();
    private final Map<UUID, OpusEncoder> microphones = new ConcurrentHashMap<>();

    public VoiceChatServer(VoiceHost host) {
        this.host = host;
    }

    // ---- host side ----

    /** Instantiates each class annotated {@link ForgeVoicechatPlugin} and lets it register its events. */
    public List<VoicechatPlugin> loadPlugins(Collection<Class<?>> classes) {
        List<VoicechatPlugin> plugins = new ArrayList<>();
        EventRegistration registration = new EventRegistration() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> void registerEvent(Class<T> eventClass, Consumer<T> handler) {
                handlers.add(new Handler(eventClass, (Consumer<Object>) handler));
            }
        };
        for (Class<?> type : classes) {
            if (!type.isAnnotationPresent(ForgeVoicechatPlugin.class)) {
                continue;
            }
            try {
                VoicechatPlugin plugin = (VoicechatPlugin) type.getDeclaredConstructor().newInstance();
                plugin.registerEvents(registration);
                plugins.add(plugin);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create voice chat plugin " + type.getName(), e);
            }
        }
        return plugins;
    }

    /** The game server started: voice chat starts and gives the plugins this API. */
    public void start() {
        fire((VoicechatServerStartedEvent) () -> this);
    }

    /** The game server stopped: audio players end, channels close, what was heard is forgotten, the plugins are told. */
    public void stop() {
        for (Playback playback : playbacks) {
            playback.stopPlaying();
        }
        for (Playback playback : playbacks) {
            playback.await();
        }
        for (Channel channel : channels) {
            channel.closed = true;
        }
        channels.clear();
        microphones.clear();
        heard.clear();
        fire(new VoicechatServerStoppedEvent() {
        });
    }

    /**
     * The player speaks the given 48 kHz mono PCM: it is cut into 20 ms frames (the last one padded
     * with silence), each Opus-encoded and fired as a {@link MicrophonePacketEvent}, in order.
     */
    public void speak(UUID speaker, short[] pcm) {
        ServerPlayer player = new PlayerRef(online(speaker));
        VoicechatConnection connection = () -> player;
        OpusEncoder encoder = microphones.computeIfAbsent(speaker, id -> new Opus.Encoder(OpusEncoderMode.VOIP));
        for (int i = 0; i < pcm.length; i += Opus.FRAME_SAMPLES) {
            // Unlike real voice chat, where microphone packets arrive from connected clients, this
            // stub builds them on the server from the PCM passed to speak, and any pcm shorter
            // than a whole frame is zero-padded by Arrays.copyOfRange.
            byte[] opus = encoder.encode(Arrays.copyOfRange(pcm, i, i + Opus.FRAME_SAMPLES));
            MicrophonePacket packet = () -> opus;
            fire(new MicrophonePacketEvent() {
                @Override
                public VoicechatConnection getSenderConnection() {
                    return connection;
                }

                @Override
                public MicrophonePacket getPacket() {
                    return packet;
                }
            });
        }
    }

    /** The player left the game. */
    public void disconnect(UUID player) {
        microphones.remove(player);
        fire((PlayerDisconnectedEvent) () -> player);
    }

    /** What the player has received so far, in order. */
    public List<Heard> heard(UUID player) {
        List<Heard> list = heard.get(player);
        if (list == null) {
            return List.of();
        }
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    /** The volume categories, in registration order. */
    public List<Category> volumeCategories() {
        synchronized (categories) {
            return new ArrayList<>(categories.values());
        }
    }

    private void fire(Object event) {
        for (Handler handler : handlers) {
            if (handler.type().isInstance(event)) {
                handler.consumer().accept(event);
            }
        }
    }

    private VoicePlayer online(UUID id) {
        for (VoicePlayer player : host.players()) {
            if (player.uuid().equals(id)) {
                return player;
            }
        }
        throw new IllegalArgumentException("player " + id + " is not online");
    }

    // ---- API ----

    @Override
    public Entity fromEntity(Object entity) {
        // Only online players are matched here, and anything else throws; the real fromEntity
        // wraps any Minecraft entity.
        for (VoicePlayer player : host.players()) {
            if (player.player() == entity) {
                return new PlayerRef(player);
            }
        }
        throw new IllegalArgumentException("not an online player: " + entity);
    }

    @Override
    public ServerLevel fromServerLevel(Object level) {
        return new LevelRef(host.dimension(level));
    }

    @Override
    public Position createPosition(double x, double y, double z) {
        return new Pos(x, y, z);
    }

    @Override
    public OpusEncoder createEncoder(OpusEncoderMode mode) {
        return new Opus.Encoder(mode);
    }

    @Override
    public OpusDecoder createDecoder() {
        return new Opus.Decoder();
    }

    @Override
    public VolumeCategory.Builder volumeCategoryBuilder() {
        return new Category.Builder();
    }

    @Override
    public void registerVolumeCategory(VolumeCategory category) {
        Category c = (Category) category;
        categories.put(c.id(), c);
    }

    @Override
    public EntityAudioChannel createEntityAudioChannel(UUID channelId, Entity entity) {
        EntityChannel channel = new EntityChannel(channelId, (PlayerRef) entity);
        channels.add(channel);
        return channel;
    }

    @Override
    public LocationalAudioChannel createLocationalAudioChannel(UUID channelId, ServerLevel level, Position position) {
        LocationChannel channel = new LocationChannel(channelId, ((LevelRef) level).dimension(), (Pos) position);
        channels.add(channel);
        return channel;
    }

    @Override
    public AudioPlayer createAudioPlayer(AudioChannel channel, OpusEncoder encoder, Supplier<short[]> audioSupplier) {
        return new Playback(channel, encoder, audioSupplier);
    }

    @Override
    public double getVoiceChatDistance() {
        // The distance is fixed at 48 blocks in this stub, while real voice chat returns the
        // distance set in the server's configuration, which defaults to 48.
        return VOICE_CHAT_DISTANCE;
    }

    // ---- API objects ----

    private record PlayerRef(VoicePlayer player) implements ServerPlayer {
        @Override
        public UUID getUuid() {
            return player.uuid();
        }

        @Override
        public Object getEntity() {
            return player.player();
        }
    }

    private record LevelRef(Object dimension) implements ServerLevel {
    }

    private record Pos(double x, double y, double z) implements Position {
    }

    private static boolean within(VoicePlayer listener, Object dimension, double x, double y, double z, float distance) {
        double dx = listener.x() - x;
        double dy = listener.y() - y;
        double dz = listener.z() - z;
        return Objects.equals(listener.dimension(), dimension) && dx * dx + dy * dy + dz * dz <= (double) distance * distance;
    }

    private abstract class Channel implements AudioChannel {
        final UUID id;
        volatile String category;
        volatile Predicate<ServerPlayer> filter = player -> true;
        volatile float distance = (float) VOICE_CHAT_DISTANCE;
        volatile boolean closed;

        Channel(UUID id) {
            this.id = id;
        }

        abstract boolean hears(VoicePlayer listener);

        @Override
        public void send(byte[] opusData) {
            if (closed) {
                return;
            }
            // In this stub, a sent frame goes to no client: a copy is appended to each accepted
            // listener's heard list, which only heard(UUID) reads back.
            for (VoicePlayer listener : host.players()) {
                if (hears(listener) && filter.test(new PlayerRef(listener))) {
                    List<Heard> list = heard.computeIfAbsent(listener.uuid(), key -> Collections.synchronizedList(new ArrayList<>()));
                    list.add(new Heard(id, category, opusData.clone()));
                }
            }
        }

        @Override
        public void setFilter(Predicate<ServerPlayer> filter) {
            this.filter = filter;
        }

        @Override
        public void setCategory(String category) {
            this.category = category;
        }

        @Override
        public boolean isClosed() {
            return closed;
        }

        public void setDistance(float distance) {
            this.distance = distance;
        }
    }

    private final class EntityChannel extends Channel implements EntityAudioChannel {
        volatile PlayerRef entity;

        EntityChannel(UUID id, PlayerRef entity) {
            super(id);
            this.entity = entity;
        }

        @Override
        boolean hears(VoicePlayer listener) {
            VoicePlayer source = entity.player();
            return within(listener, source.dimension(), source.x(), source.y(), source.z(), distance);
        }

        @Override
        public Entity getEntity() {
            return entity;
        }

        @Override
        public void updateEntity(Entity entity) {
            this.entity = (PlayerRef) entity;
        }
    }

    private final class LocationChannel extends Channel implements LocationalAudioChannel {
        final Object dimension;
        final Pos position;

        LocationChannel(UUID id, Object dimension, Pos position) {
            super(id);
            this.dimension = dimension;
            this.position = position;
        }

        @Override
        boolean hears(VoicePlayer listener) {
            return within(listener, dimension, position.x(), position.y(), position.z(), distance);
        }
    }

    /** Pulls one frame from its supplier every 20 ms, on its own thread, and sends it encoded. */
    private final class Playback implements AudioPlayer {
        private final AudioChannel channel;
        private final OpusEncoder encoder;
        private final Supplier<short[]> supplier;
        private volatile Runnable onStopped;
        private volatile boolean stopped;
        private Thread thread;

        Playback(AudioChannel channel, OpusEncoder encoder, Supplier<short[]> supplier) {
            this.channel = channel;
            this.encoder = encoder;
            this.supplier = supplier;
        }

        @Override
        public synchronized void startPlaying() {
            if (thread != null) {
                return;
            }
            playbacks.add(this);
            thread = new Thread(this::run, "Voice chat audio player");
            thread.setDaemon(true);
            thread.start();
        }

        @Override
        public synchronized void stopPlaying() {
            stopped = true;
            LockSupport.unpark(thread);
        }

        @Override
        public void setOnStopped(Runnable onStopped) {
            this.onStopped = onStopped;
        }

        synchronized Thread thread() {
            return thread;
        }

        void await() {
            Thread t = thread();
            if (t != null && t != Thread.currentThread()) {
                try {
                    t.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }

        private void run() {
            long next = System.nanoTime();
            try {
                while (!stopped) {
                    short[] frame = supplier.get();
                    if (frame == null) {
                        break;
                    }
                    byte[] opus = encoder.encode(frame);
                    if (opus != null) {
                        channel.send(opus);
                    }
                    next += FRAME_NANOS;
                    long wait;
                    while (!stopped && (wait = next - System.nanoTime()) > 0L) {
                        LockSupport.parkNanos(wait);
                    }
                }
            } finally {
                playbacks.remove(this);
                Runnable done = onStopped;
                if (done != null) {
                    done.run();
                }
            }
        }
    }
}
