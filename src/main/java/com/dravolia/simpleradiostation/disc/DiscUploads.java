package com.dravolia.simpleradiostation.disc;

import com.dravolia.simpleradiostation.SimpleRadioStation;
import com.dravolia.simpleradiostation.config.ServerConfig;
import com.dravolia.simpleradiostation.item.RecordedDiscItem;
import com.dravolia.simpleradiostation.menu.DiscRecorderMenu;
import com.dravolia.simpleradiostation.network.DiscUploadChunkPayload;
import com.dravolia.simpleradiostation.network.DiscUploadStartPayload;
import com.dravolia.simpleradiostation.network.DiscUploadStatusPayload;
import com.dravolia.simpleradiostation.network.ModNetwork;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Lado-servidor do upload de MP3 para disco, indexado por jogador: em cada momento um jogador envia
 * um arquivo só, ligado ao menu do gravador aberto. Os bytes vão para um temporário até o fim, são
 * decodificados inteiros numa thread separada e, se válidos e houver espaço, são guardados pelo
 * {@link DiscStorage} e gravados no disco do menu.
 */
@Mod.EventBusSubscriber(modid = "simple_radio_station")
public final class DiscUploads {
    /**
     * Counted in END-phase server ticks, where 20 ticks make one second. Every accepted chunk
     * resets lastActivity, and sessions that are validating never expire.
     */
    private static final int TIMEOUT_TICKS = 600; // 30 s de silêncio e o upload é abandonado

    /**
     * With chunkBytes capped at 32000, this bounds one player to 512000 bytes per tick. The 17th
     * chunk in the same tick aborts the whole upload instead of being dropped.
     */
    private static final int MAX_CHUNKS_PER_TICK = 16;

    /** Thread única, daemon, para a decodificação completa dos uploads. */
    private static final ExecutorService VALIDATOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "SRS Disc Validator");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Only temp and cancelled are read from the validator thread; the other fields change only
     * through the methods below.
     */
    private static final class Session {
        final UUID playerId;
        final int uploadId;
        final int containerId;
        final int totalBytes;
        final int chunkCount;
        final int chunkBytes;
        final String title;
        final Path temp; // bytes crus do MP3 enviado
        OutputStream out;
        int nextIndex;
        int received;
        long lastActivity;
        /**
         * Starts at -1 so the first chunk always opens a fresh per-tick count, since tick starts
         * at 0.
         */
        long countTick = -1;
        int chunksThisTick;
        boolean validating;
        // cancelado por fora (jogador sai ou o menu fecha) enquanto o decoder ainda roda na
        // thread-validadora: ela lê o temp bruto, então o cancel() não o pode apagar; quem apaga
        // somos nós, na conclusão, vendo que a sessão já foi posta fora do SESSIONS
        volatile boolean cancelled;

        Session(UUID playerId, int uploadId, int containerId, int totalBytes, int chunkCount, int chunkBytes,
                String title, Path temp) {
            this.playerId = playerId;
            this.uploadId = uploadId;
            this.containerId = containerId;
            this.totalBytes = totalBytes;
            this.chunkCount = chunkCount;
            this.chunkBytes = chunkBytes;
            this.title = title;
            this.temp = temp;
        }

        void closeStream() {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
                out = null;
            }
        }
    }

    private record Validation(Mp3Files.Info info, String sha256, Mp3Files.Problem problem) {
    }

    /**
     * The validator thread never touches this map. finish reaches it only through server.execute.
     */
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();
    private static long tick;

    private DiscUploads() {
    }

    public static void start(ServerPlayer player, DiscUploadStartPayload payload) {
        // This runs before any check, so a retry with a new uploadId never finds the old session.
        // A session that was mid-validation is dropped here, and its finish then deletes its temp.
        cancel(player.m_20148_()); // recomeçar joga fora o anterior
        int id = payload.uploadId();
        if (!(player.f_36096_ instanceof DiscRecorderMenu menu) || !menu.m_6875_(player)) {
            error(player, id, "closed");
            return;
        }
        if (!ServerConfig.DISC_ENABLED.get()) {
            error(player, id, "disabled");
            return;
        }
        if (!player.m_20310_(ServerConfig.DISC_RECORDER_PERMISSION_LEVEL.get())) {
            error(player, id, "no_permission");
            return;
        }
        if (!menu.hasBlankDisc()) {
            error(player, id, "no_blank");
            return;
        }
        if (!menu.isOutputFree()) {
            error(player, id, "output_full");
            return;
        }
        String title = RecordedDiscItem.clampTitle(payload.title());
        if (title.isEmpty()) {
            error(player, id, "no_title");
            return;
        }
        int maxMb = ServerConfig.DISC_MAX_FILE_MB.get();
        // The limit is in bytes. For example, 8 MB allows 8388608 bytes.
        if (payload.totalBytes() > maxMb * 1024 * 1024) {
            error(player, id, Component.m_237110_("message.simple_radio_station.disc.too_big", maxMb));
            return;
        }
        // O tamanho de chunk é o do servidor, limitado a 32000 bytes; a contagem de chunks do cliente
        // precisa bater com ele.
        int chunkBytes = Math.min(ServerConfig.DISC_UPLOAD_CHUNK_BYTES.get(), ServerConfig.MAX_UPLOAD_CHUNK_BYTES);
        // Example: with totalBytes 70000 and chunkBytes 32000, (70000 + 31999) / 32000 = 3 chunks,
        // sized 32000, 32000 and 6000. totalBytes <= 0 is tested first.
        if (payload.totalBytes() <= 0 || payload.chunkCount() != (payload.totalBytes() + chunkBytes - 1) / chunkBytes) {
            error(player, id, "invalid_upload");
            return;
        }
        MinecraftServer server = player.f_8924_;
        // This is only an early check. At finish, store is given the same limit again, because
        // other uploads may fill storage in between.
        if (DiscStorage.totalBytes(server) + payload.totalBytes() > maxStorageBytes()) {
            error(player, id, "no_space");
            return;
        }
        Session session;
        try {
            Path tempFile = DiscStorage.newTempFile(server);
            session = new Session(player.m_20148_(), id, menu.f_38840_, payload.totalBytes(), payload.chunkCount(),
                    chunkBytes, title, tempFile);
            session.out = Files.newOutputStream(tempFile);
        } catch (IOException e) {
            SimpleRadioStation.LOGGER.error("Não foi possível criar o arquivo temporário do disco", e);
            error(player, id, "server_error");
            return;
        }
        // The timeout counts from acceptance, so the session is not expired before its first chunk
        // arrives.
        session.lastActivity = tick;
        SESSIONS.put(player.m_20148_(), session);
        send(player, id, DiscUploadStatusPayload.Status.ACCEPTED, 0, Component.m_237119_());
    }

    public static void chunk(ServerPlayer player, DiscUploadChunkPayload payload) {
        Session s = SESSIONS.get(player.m_20148_());
        // Chunks for another uploadId, or chunks arriving after end, are ignored without failing
        // the current session.
        if (s == null || s.uploadId != payload.uploadId() || s.validating) {
            return;
        }
        // The count restarts on the first chunk of each new tick.
        if (s.countTick != tick) {
            s.countTick = tick;
            s.chunksThisTick = 0;
        }
        if (++s.chunksThisTick > MAX_CHUNKS_PER_TICK) {
            fail(player, s, "rate_limited");
            return;
        }
        byte[] bytes = payload.bytes();
        // The last index comes from the announced chunkCount. In the 70000 example, the cap on
        // received forces index 2 to be exactly 6000 bytes.
        boolean last = payload.index() == s.chunkCount - 1;
        // Os chunks chegam em ordem; todos menos o último têm exatamente chunkBytes, e o total não pode
        // passar do anunciado no início.
        if (payload.index() != s.nextIndex || bytes.length == 0 || bytes.length > s.chunkBytes
                || (!last && bytes.length != s.chunkBytes) || s.received + bytes.length > s.totalBytes) {
            fail(player, s, "invalid_upload");
            return;
        }
        try {
            s.out.write(bytes);
        } catch (IOException e) {
            SimpleRadioStation.LOGGER.error("Erro ao gravar o arquivo temporário do disco", e);
            fail(player, s, "server_error");
            return;
        }
        s.received += bytes.length;
        s.nextIndex++;
        s.lastActivity = tick;
        send(player, s.uploadId, DiscUploadStatusPayload.Status.PROGRESS, s.received, Component.m_237119_());
    }

    public static void end(ServerPlayer player, int uploadId) {
        Session s = SESSIONS.get(player.m_20148_());
        if (s == null || s.uploadId != uploadId || s.validating) {
            return;
        }
        // A short upload fails here even if every chunk so far was valid.
        if (s.received != s.totalBytes || s.nextIndex != s.chunkCount) {
            fail(player, s, "invalid_upload");
            return;
        }
        // The stream is closed before submission, so the decoder reads a complete file.
        s.closeStream();
        // Set before submission. From now on chunk and end ignore this session, the timeout skips
        // it, and cancel leaves the temp for finish.
        s.validating = true;
        send(player, s.uploadId, DiscUploadStatusPayload.Status.VALIDATING, s.received, Component.m_237119_());
        // A decodificação pode levar vários segundos: sai do thread principal para o VALIDATOR.
        MinecraftServer server = player.f_8924_;
        // The config is read on this thread, and the validator receives only the value.
        int maxSeconds = ServerConfig.DISC_MAX_DURATION_SECONDS.get();
        CompletableFuture.supplyAsync(() -> validate(s, maxSeconds), VALIDATOR)
                .exceptionally(e -> {
                    SimpleRadioStation.LOGGER.error("Erro ao validar o disco", e);
                    return new Validation(null, null, Mp3Files.Problem.READ_ERROR);
                })
                // de volta ao thread do jogo para mexer no menu e no mundo
                .thenAccept(result -> server.execute(() -> finish(server, s, result)));
    }

    /** Roda na thread-validadora: lê o arquivo, não toca o mundo. */
    private static Validation validate(Session s, int maxSeconds) {
        // Covers a cancel that happened before the validator picked up the task. finish still
        // deletes the temp.
        if (s.cancelled) {
            return new Validation(null, null, Mp3Files.Problem.READ_ERROR);
        }
        try {
            Mp3Files.Info info = Mp3Files.decodeAll(s.temp, maxSeconds);
            return new Validation(info, DiscStorage.sha256(s.temp), null);
        } catch (Mp3Files.InvalidMp3Exception e) {
            SimpleRadioStation.LOGGER.debug("Disco recusado ({}): {}", e.problem, e.getMessage());
            return new Validation(null, null, e.problem);
        } catch (IOException e) {
            return new Validation(null, null, Mp3Files.Problem.READ_ERROR);
        }
    }

    /** Volta para a thread do jogo. Reconfere tudo de novo: o mundo pode ter mudado durante a decodificação. */
    private static void finish(MinecraftServer server, Session s, Validation result) {
        // The check is by reference: a new session for the same player may already sit under this
        // key.
        if (s.cancelled || SESSIONS.get(s.playerId) != s) {
            // Cancelada ou substituída durante a validação: o temp ficou para a conclusão apagar.
            DiscStorage.deleteQuietly(s.temp);
            return;
        }
        // Removed before branching, so every outcome ends the session.
        SESSIONS.remove(s.playerId);
        ServerPlayer player = server.m_6846_().m_11259_(s.playerId);
        if (player == null) {
            DiscStorage.deleteQuietly(s.temp);
        } else if (result.problem != null) {
            DiscStorage.deleteQuietly(s.temp);
            if (result.problem == Mp3Files.Problem.TOO_LONG) {
                error(player, s.uploadId, Component.m_237110_("message.simple_radio_station.disc.too_long",
                        Mp3Files.formatDuration(ServerConfig.DISC_MAX_DURATION_SECONDS.get())));
            } else {
                error(player, s.uploadId, result.problem.id);
            }
        } else if (!(player.f_36096_ instanceof DiscRecorderMenu menu && menu.f_38840_ == s.containerId
                && menu.m_6875_(player))) {
            // O upload terminou depois de o jogador sair do recorder: a mídia não tem mais dono.
            DiscStorage.deleteQuietly(s.temp);
        } else if (!menu.canRecord()) {
            // A saída foi ocupada ou o disco virgem saiu durante a decodificação.
            DiscStorage.deleteQuietly(s.temp);
            error(player, s.uploadId, menu.hasBlankDisc() ? "output_full" : "no_blank");
        } else {
            UUID audioId;
            try {
                audioId = DiscStorage.store(server, s.temp, result.sha256, maxStorageBytes());
            } catch (DiscStorage.NoSpaceException e) {
                error(player, s.uploadId, "no_space");
                return;
            } catch (IOException e) {
                SimpleRadioStation.LOGGER.error("Não foi possível guardar o áudio do disco", e);
                DiscStorage.deleteQuietly(s.temp);
                error(player, s.uploadId, "server_error");
                return;
            }
            // Rounds to whole seconds with a floor of 1. For example, 0.4 s becomes 1 and 133.6 s
            // becomes 134.
            int seconds = Math.max(1, (int) Math.round(result.info.seconds()));
            menu.record(audioId, s.title, seconds);
            player.m_9236_().m_5594_(null, menu.getPos(), SoundEvents.f_12211_.m_203334_(), SoundSource.BLOCKS,
                    1f, 1.5f);
            send(player, s.uploadId, DiscUploadStatusPayload.Status.DONE, s.received,
                    Component.m_237110_("message.simple_radio_station.disc.recorded", s.title));
        }
    }

    /**
     * Does nothing when no session exists. The session is removed first, so a pending finish sees
     * it gone.
     */
    private static void cancel(UUID playerId) {
        Session s = SESSIONS.remove(playerId);
        if (s != null) {
            s.cancelled = true;
            s.closeStream();
            // durante a validação, o decoder segue lendo o temp: a conclusão é quem o joga fora
            if (!s.validating) {
                DiscStorage.deleteQuietly(s.temp);
            }
        }
    }

    private static void fail(ServerPlayer player, Session s, String key) {
        cancel(s.playerId);
        error(player, s.uploadId, key);
    }

    @SubscribeEvent
    public static void onContainerClose(PlayerContainerEvent.Close event) {
        if (event.getContainer() instanceof DiscRecorderMenu) {
            cancel(event.getEntity().m_20148_());
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        cancel(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        tick++;
        if (SESSIONS.isEmpty()) {
            return;
        }
        List<Session> expired = new ArrayList<>();
        for (Session s : SESSIONS.values()) {
            // Decoding may run longer than the timeout; those sessions end in finish instead.
            if (!s.validating && tick - s.lastActivity > TIMEOUT_TICKS) {
                expired.add(s);
            }
        }
        // Expired sessions are collected first, because cancel removes entries from SESSIONS and
        // would break the iteration above.
        for (Session s : expired) {
            // The player is looked up before cancel. The error is sent only to a player still
            // online.
            ServerPlayer player = event.getServer().m_6846_().m_11259_(s.playerId);
            cancel(s.playerId);
            if (player != null) {
                error(player, s.uploadId, "timeout");
            }
        }
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // Clears temps left over from a previous run.
        DiscStorage.cleanTemp(event.getServer());
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // cancela as sessões abertas antes de limpar os temporários
        new ArrayList<>(SESSIONS.keySet()).forEach(DiscUploads::cancel);
        DiscStorage.cleanTemp(event.getServer());
    }

    private static long maxStorageBytes() {
        // The multiplication is done in long arithmetic. For example, 4096 MB gives 4294967296
        // bytes, which exceeds the int range.
        return ServerConfig.DISC_STORAGE_MAX_TOTAL_MB.get() * 1024L * 1024L;
    }

    private static void error(ServerPlayer player, int uploadId, String key) {
        error(player, uploadId, Component.m_237115_("message.simple_radio_station.disc." + key));
    }

    private static void error(ServerPlayer player, int uploadId, Component message) {
        send(player, uploadId, DiscUploadStatusPayload.Status.ERROR, 0, message);
    }

    private static void send(ServerPlayer player, int uploadId, DiscUploadStatusPayload.Status status,
            int received, Component message) {
        ModNetwork.sendToPlayer(player, new DiscUploadStatusPayload(uploadId, status, received, message));
    }
}
