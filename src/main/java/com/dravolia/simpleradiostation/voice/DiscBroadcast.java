package com.dravolia.simpleradiostation.voice;

import com.dravolia.simpleradiostation.SimpleRadioStation;
import com.dravolia.simpleradiostation.disc.Mp3PcmStream;
import com.dravolia.simpleradiostation.signal.AudioRouter;
import com.dravolia.simpleradiostation.signal.BlockNodeIndex;
import com.dravolia.simpleradiostation.signal.JukeboxSourceIndex;
import com.dravolia.simpleradiostation.signal.WalkieTracker;
import com.dravolia.simpleradiostation.station.StationRegistry;

import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.opus.OpusEncoder;
import de.maxhenkel.voicechat.api.opus.OpusEncoderMode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.LockSupport;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

/**
 * Pushes a vinyl's MP3 into the radio while it plays in a jukebox.
 *
 * <p>This class decodes the disc file on the server, routes it through {@link AudioRouter} with
 * the jukebox as the source, and delivers it through {@link RadioVoiceRelay} — the same path
 * live voice takes.
 *
 * <p>One source id, one stream and one encoder per disc, and a single shared ticker thread
 * that feeds every active disc.
 */
public final class DiscBroadcast {
    /** One frame is 20ms; the ticker matches it, so each pass sends exactly one frame. */
    private static final long FRAME_NANOS = 20_000_000L;

    /** If the ticker ever falls this far behind, restart the clock instead of catching up. */
    private static final long MAX_LAG_NANOS = 200_000_000L;

    /**
     * State for one disc. Only the ticker thread reads the stream and encoder. stopped is volatile
     * because the handle returned by start sets it from another thread.
     */
    private static final class Active {
        final UUID sourceId;
        final ServerLevel level;
        final BlockPos jukebox;
        final Vec3 center;
        final Mp3PcmStream stream;
        final OpusEncoder encoder;

        volatile boolean stopped;

        Active(ServerLevel level, BlockPos jukebox, Mp3PcmStream stream, OpusEncoder encoder) {
            // The id is built from the dimension and position, so one jukebox always gets the same
            // source id and RadioVoiceRelay reuses its per-sink streams from one disc to the next.
            this.sourceId = UUID.nameUUIDFromBytes(
                    ("srs:jukebox:" + level.m_46472_().m_135782_() + ":" + jukebox.m_121878_()).getBytes(StandardCharsets.UTF_8));
            this.level = level;
            this.jukebox = jukebox.m_7949_();
            this.center = Vec3.m_82512_(jukebox);
            this.stream = stream;
            this.encoder = encoder;
        }

        void close() {
            stream.close();
            encoder.close();
        }
    }

    /**
     * A concurrent set, so start can add while the ticker iterates and removes. Its iterator
     * tolerates both.
     */
    private static final Set<Active> ACTIVE = ConcurrentHashMap.newKeySet();

    private static Thread thread;

    private DiscBroadcast() {
    }

    /** Starts pushing the record into the radio. The returned {@link DiscAudio.Playback} stops it. */
    public static DiscAudio.Playback start(ServerLevel level, BlockPos jukebox, Path file, double skipSeconds) {
        // Returns null without voice chat or when the file fails to open. Nothing is registered in
        // that case.
        VoicechatServerApi api = RadioVoiceRelay.api();
        if (api == null) {
            return null;
        }

        Mp3PcmStream stream;

        try {
            stream = new Mp3PcmStream(file, skipSeconds);
        } catch (IOException e) {
            SimpleRadioStation.LOGGER.warn("Não foi possível abrir o áudio do disco {}", file, e);
            return null;
        }

        Active active = new Active(level, jukebox, stream, api.createEncoder(OpusEncoderMode.AUDIO));

        ACTIVE.add(active);
        ensureThread();

        // Stopping only sets a flag. The ticker sees it on its next pass and closes the stream and
        // encoder itself, on its own thread.
        return () -> active.stopped = true;
    }

    /**
     * Synchronized so two concurrent starts can't each spawn a ticker.
     */
    private static synchronized void ensureThread() {
        if (thread != null && thread.isAlive()) {
            // The ticker idles when nothing is playing. Explicit unpark so the first
            // start after a quiet spell doesn't have to wait out the park timeout.
            LockSupport.unpark(thread);
            return;
        }

        thread = new Thread(DiscBroadcast::run, "SRS Disc Broadcast");
        // Daemon, so the ticker never keeps the JVM alive. Nothing else ever ends it.
        thread.setDaemon(true);
        thread.start();
    }

    private static void run() {
        long next = System.nanoTime();

        while (true) {
            if (ACTIVE.isEmpty()) {
                // Idle: give the CPU back until there's a record to feed.
                LockSupport.parkNanos(500_000_000L);
                // Restart the clock after idling, otherwise the idle time would count as lag.
                next = System.nanoTime();
                continue;
            }

            // Each disc is isolated: one that throws is dropped and closed without affecting the
            // others.
            for (Active active : ACTIVE) {
                try {
                    if (!step(active)) {
                        ACTIVE.remove(active);
                        active.close();
                    }
                } catch (Exception e) {
                    SimpleRadioStation.LOGGER.error("Erro ao transmitir o disco do jukebox em {}", active.jukebox, e);
                    ACTIVE.remove(active);
                    active.close();
                }
            }

            // Pacing works from deadlines, so the time spent on work doesn't add drift. If a pass
            // takes 3ms, the park that follows is about 17ms.
            next += FRAME_NANOS;

            long wait = next - System.nanoTime();

            // When up to 200ms behind, the following passes skip parking until they catch up.
            if (wait > 0L) {
                LockSupport.parkNanos(wait);
            } else if (-wait > MAX_LAG_NANOS) {
                // Fell too far behind. Don't try to catch up — that would push the
                // backlog of frames through every receiver at full speed.
                next = System.nanoTime();
            }
        }
    }

    /** @return false once the disc has finished or been stopped. */
    private static boolean step(Active active) {
        if (active.stopped) {
            return false;
        }

        short[] pcm = active.stream.nextFrame();

        if (pcm == null) {
            return false;
        }

        // Looked up every frame, so listeners added or removed mid-disc take effect at once.
        JukeboxSourceIndex.Targets targets = JukeboxSourceIndex.targets(active.level.m_46472_(), active.jukebox);

        if (targets.isEmpty()) {
            // Nothing listens to this jukebox: skip routing and encoding, but keep reading
            // so the disc stays in time.
            return true;
        }

        List<AudioRouter.Delivery> deliveries = AudioRouter.routeBlockSource(
                active.level.m_46472_(),
                active.center,
                targets.speakers(),
                targets.stations(),
                WalkieTracker.all(),
                StationRegistry.forDimension(active.level.m_46472_()),
                BlockNodeIndex.get(active.level.m_46472_()),
                AudioRouter.Worlds.live());

        if (deliveries.isEmpty()) {
            return true;
        }

        // Encoded once per frame and shared by every clean delivery. Noisy deliveries re-encode
        // from pcm in RadioVoiceRelay.
        byte[] opus = active.encoder.encode(pcm);

        // A null encode skips only this frame, and the disc keeps playing.
        if (opus != null) {
            RadioVoiceRelay.deliverBlockAudio(active.sourceId, active.level, deliveries, pcm, opus);
        }

        return true;
    }
}
