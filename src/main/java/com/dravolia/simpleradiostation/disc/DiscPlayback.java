package com.dravolia.simpleradiostation.disc;

import com.dravolia.simpleradiostation.SimpleRadioStation;
import com.dravolia.simpleradiostation.config.ServerConfig;
import com.dravolia.simpleradiostation.item.RecordedDiscItem;
import com.dravolia.simpleradiostation.network.DiscNowPlayingPayload;
import com.dravolia.simpleradiostation.network.ModNetwork;
import com.dravolia.simpleradiostation.registry.ModItems;
import com.dravolia.simpleradiostation.voice.DiscAudio;
import com.dravolia.simpleradiostation.voice.DiscBroadcast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Toca os discos gravados nas jukeboxes.
 *
 * <p>Cada jukebox a tocar tem um {@link DiscAudio.Playback} (Simple Voice Chat) e um broadcast do mesmo
 * ficheiro, ambos parados quando a jukebox deixa de "tocar". O registo de reprodução é server-side e
 * não persiste entre reinícios; o ponto de reprodução é deduzido do estado da jukebox.
 */
@Mod.EventBusSubscriber(modid = "simple_radio_station")
public final class DiscPlayback {
    /** Só envia o anúncio de "A tocar" para jogadores dentro deste raio. */
    private static final double NOW_PLAYING_RADIUS = 64.0;
    /** Folga de 1s após o fim do MP3 antes de parar a jukebox. */
    private static final int END_PADDING_TICKS = 20;

    // Tag (persistent data) gravada na jukebox quando passa de "a tocar" a "pausada" (alimentação de
    // redstone). Guarda o tick relativo ao ponto em que parou; permite retomar do mesmo sítio ao remover a
    // redstone.
    private static final String PAUSED_TICKS_TAG = "simple_radio_station:paused_ticks";
    // Tag gravada junto à pausa com o UUID do áudio do disco. Ao retomar, confirmamos que o disco na jukebox
    // é o mesmo que foi pausado, antes de restaurar o tick relativo.
    private static final String PAUSED_AUDIO_TAG = "simple_radio_station:paused_audio";

    /**
     * Record equality on dimension plus position lets events that name the same jukebox share one
     * entry in every map and set.
     */
    private record Key(ResourceKey<Level> dimension, BlockPos pos) {}

    /**
     * Per-jukebox playback state. audioId is compared against the disc's current UUID to tell
     * "same disc still playing" from "disc swapped".
     */
    private static final class Active {
        final UUID audioId; // identifica o áudio em curso; permite detetar troca de disco
        final int durationSeconds;
        DiscAudio.Playback audio;     // voice chat
        DiscAudio.Playback broadcast; // broadcast

        Active(UUID audioId, int durationSeconds) {
            this.audioId = audioId;
            this.durationSeconds = durationSeconds;
        }

        /**
         * Nulls each handle after stopping it, so repeated calls only stop once.
         */
        void stopAudio() {
            if (audio != null) {
                audio.stop();
                audio = null;
            }
            if (broadcast != null) {
                broadcast.stop();
                broadcast = null;
            }
        }
    }

    private static final Map<Key, Active> ACTIVE = new HashMap<>();
    private static final Set<Key> PENDING = ConcurrentHashMap.newKeySet();
    /**
     * Cleared at the end of every server tick, so an inserter is only known to reconcile runs in
     * the tick of the click.
     */
    private static final Map<Key, UUID> INSERTERS = new HashMap<>();
    /** Jukeboxes cuja reprodução foi retomada após estar pausada — distingue "retomar" de "novo disco". */
    private static final Set<Key> RESUMED = new HashSet<>();
    /**
     * Makes the missing-voice-chat warning log once per server run. onServerStopping resets it.
     */
    private static boolean warnedNoVoice;

    private DiscPlayback() {}

    /** Mudanças de blocos vizinhos marcam jukeboxes para reconciliação no próximo tick. */
    @SubscribeEvent
    public static void onNeighborNotify(BlockEvent.NeighborNotifyEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        Key key = new Key(level.m_46472_(), event.getPos().m_7949_());
        // Só reconcilia jukeboxes, ou posições que já estavam a tocar o nosso áudio (em ACTIVE).
        if (event.getState().m_60713_(Blocks.f_50131_) || ACTIVE.containsKey(key)) {
            PENDING.add(key);
        }
        // Uma mudança de redstone adjacente é o gatilho típico de pausa: marca as jukeboxes nos lados
        // notificados.
        for (Direction side : event.getNotifiedSides()) {
            BlockPos neighbor = event.getPos().m_121945_(side);
            if (level.m_8055_(neighbor).m_60713_(Blocks.f_50131_)) {
                PENDING.add(new Key(level.m_46472_(), neighbor.m_7949_()));
            }
        }
    }

    /** Regista quem inseriu o disco (para enviar mensagens de erro ao jogador certo). */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!event.getItemStack().m_150930_(ModItems.RECORDED_VINYL_DISC.get())) return;
        if (!level.m_8055_(event.getPos()).m_60713_(Blocks.f_50131_)) return;
        // A later click on the same jukebox in the same tick overwrites the earlier inserter.
        INSERTERS.put(new Key(level.m_46472_(), event.getPos().m_7949_()), event.getEntity().m_20148_());
    }

    /** Ao carregar chunks, reconcilia as jukeboxes que lá estão. */
    @SubscribeEvent
    public static void onChunkLoad(ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getChunk() instanceof LevelChunk chunk)) return;
        for (BlockEntity be : chunk.m_62954_().values()) {
            if (be instanceof JukeboxBlockEntity) {
                PENDING.add(new Key(level.m_46472_(), be.m_58899_().m_7949_()));
            }
        }
    }

    /** Ao descarregar um chunk do servidor, para a reprodução das jukeboxes que lá estavam (evita áudio órfão). */
    @SubscribeEvent
    public static void onChunkUnload(ChunkEvent.Unload event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (ACTIVE.isEmpty()) return;
        ChunkPos unloaded = event.getChunk().m_7697_();
        // Keys are collected first because stop() removes from ACTIVE, which would break iteration
        // over its key set.
        List<Key> inChunk = new ArrayList<>();
        for (Key key : ACTIVE.keySet()) {
            if (key.dimension() == level.m_46472_() && new ChunkPos(key.pos()).equals(unloaded)) {
                inChunk.add(key);
            }
        }
        inChunk.forEach(DiscPlayback::stop);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs only in the END phase, so each tick reconciles once.
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = event.getServer();

        if (!PENDING.isEmpty()) {
            // Snapshot and clear before reconciling. Keys added while reconciling stay in PENDING
            // for the next tick instead of being lost or looped over.
            List<Key> keys = new ArrayList<>(PENDING);
            PENDING.clear();
            keys.forEach(key -> reconcile(server, key));
        }
        // Verificação contínua das jukeboxes ativas: o fim do MP3 não gera evento de bloco.
        // Cópia de chaves porque reconcile remove de ACTIVE ao parar (evita ConcurrentModification).
        if (!ACTIVE.isEmpty()) {
            new ArrayList<>(ACTIVE.keySet()).forEach(key -> reconcile(server, key));
        }
        // Inserter info is only valid for the tick of the click.
        INSERTERS.clear();
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Audio is stopped before the maps are cleared, so no playback outlives the server.
        ACTIVE.values().forEach(Active::stopAudio);
        ACTIVE.clear();
        PENDING.clear();
        INSERTERS.clear();
        RESUMED.clear();
        // Reset so the next server start in the same process can warn again.
        warnedNoVoice = false;
    }

    /** Compara o estado real da jukebox com o registo e inicia/para o que for preciso. */
    private static void reconcile(MinecraftServer server, Key key) {
        ServerLevel level = server.m_129880_(key.dimension());
        // A missing level or unloaded position counts as "not playing" and stops our audio.
        if (level == null || !level.m_46749_(key.pos())) {
            // Chunk descarregado: para o áudio.
            stop(key);
            return;
        }
        if (!(level.m_7702_(key.pos()) instanceof JukeboxBlockEntity jukebox)) {
            stop(key);
            return;
        }
        ItemStack disc = jukebox.m_8020_(0);
        boolean recorded = disc.m_150930_(ModItems.RECORDED_VINYL_DISC.get());
        UUID audioId = recorded ? RecordedDiscItem.getAudioId(disc) : null;
        boolean powered = level.m_276867_(key.pos());

        // In this branch our audio always stops. A recorded disc resumes only when unpowered and
        // when its UUID matches the pause tag. A different recorded disc keeps the old tag until
        // it plays and clearPause runs.
        if (!jukebox.m_272025_()) {
            stop(key);
            if (recorded && !powered && audioId != null && audioId.equals(pausedAudio(jukebox))) {
                // Era o mesmo disco que foi pausado (a tag guarda o UUID do áudio): retoma do mesmo ponto.
                resume(level, key, jukebox, disc);
            } else if (!recorded) {
                // Disco trocado/removido: o que pudesse estar pausado já não importa.
                clearPause(jukebox);
            }
            return;
        }
        if (!recorded) {
            // Outro disco passou a tocar: corta o nosso áudio caso estivesse a tocar.
            stop(key);
            return;
        }
        // Pausing stops the jukebox, so later ticks land in the non-playing branch above. The disc
        // resumes there once power is gone.
        if (powered) {
            // Redstone na jukebox com disco gravado: pausa (guarda o tick e para o som).
            pause(level, key, jukebox);
            return;
        }
        // Disco gravado a tocar sem redstone: cancela qualquer pausa pendente.
        clearPause(jukebox);
        int duration = RecordedDiscItem.getDurationSeconds(disc);
        Active active = ACTIVE.get(key);
        // Only the end check runs while the same audio plays. A 180 s disc stops at 180×20+20 =
        // 3620 ticks.
        if (active != null && active.audioId.equals(audioId)) {
            // Mesmo disco a tocar: deteta o fim do áudio e para a jukebox.
            if (ticksSinceStarted(jukebox) >= duration * 20L + END_PADDING_TICKS) {
                stop(key);
                stopJukebox(level, jukebox);
            }
            return;
        }
        // Disco novo (ou primeira vez): (re)inicia o áudio a partir do tick atual da jukebox.
        stop(key);
        start(server, level, key, jukebox, disc, audioId, duration);
    }

    /** Guarda o tick relativo onde a música parou, para a reprodução do áudio e para a jukebox. */
    private static void pause(ServerLevel level, Key key, JukeboxBlockEntity jukebox) {
        UUID audioId = RecordedDiscItem.getAudioId(jukebox.m_8020_(0));
        if (audioId == null) return; // sem áudio associado, não há o que pausar
        // The offset is read before the jukebox is stopped, so the saved point is where the music
        // was.
        long ticks = ticksSinceStarted(jukebox);
        stop(key);
        stopJukebox(level, jukebox); // a jukebox deixa de tocar (o item fica)
        CompoundTag data = jukebox.getPersistentData();
        data.m_128356_(PAUSED_TICKS_TAG, ticks);               // ponto a retomar
        data.m_128359_(PAUSED_AUDIO_TAG, audioId.toString()); // disco pausado (confirma ao retomar)
        jukebox.m_6596_();
    }

    /**
     * Retoma um disco gravado de uma jukebox pausada: volta a pô-la a tocar no tick relativo guardado e
     * marca-a em RESUMED para o "A tocar" ser anunciado de novo.
     */
    private static void resume(ServerLevel level, Key key, JukeboxBlockEntity jukebox, ItemStack disc) {
        // Only reached after pausedAudio matched the disc, so the ticks tag was written by
        // pause().
        long ticks = jukebox.getPersistentData().m_128454_(PAUSED_TICKS_TAG);
        clearPause(jukebox);
        jukebox.m_271687_();                  // põe a jukebox de novo a tocar
        // Runs after the jukebox is set playing again, so the saved offset is the last start-tick
        // value written.
        setTicksSinceStarted(jukebox, ticks); // recoloca RecordStartTick no ponto guardado
        // Consumed by start() so the "now playing" message is sent even when the offset is past
        // the first 2 s.
        RESUMED.add(key);
        jukebox.m_6596_();
    }

    /** Ticks desde que a jukebox começou a tocar (TickCount − RecordStartTick), lidos do save. */
    private static long ticksSinceStarted(JukeboxBlockEntity jukebox) {
        CompoundTag tag = jukebox.m_187482_(); // expõe TickCount/RecordStartTick (privados)
        // Clamped at 0 so the offset is never negative. TickCount 500 and RecordStartTick 100 give
        // 400 ticks, which is 20 s.
        return Math.max(0L, tag.m_128454_("TickCount") - tag.m_128454_("RecordStartTick"));
    }

    /** Recoloca a jukebox no tick relativo guardado (TickCount − RecordStartTick), para retomar do ponto. */
    private static void setTicksSinceStarted(JukeboxBlockEntity jukebox, long ticks) {
        CompoundTag tag = jukebox.m_187482_();
        // Start tick is TickCount minus the offset. TickCount 1000 and offset 400 give
        // RecordStartTick 600.
        tag.m_128356_("RecordStartTick", tag.m_128454_("TickCount") - ticks);
        jukebox.m_142466_(tag);
    }

    /** Para a jukebox sem remover o item. */
    private static void stopJukebox(ServerLevel level, JukeboxBlockEntity jukebox) {
        CompoundTag tag = jukebox.m_187482_();
        tag.m_128379_("IsPlaying", false);
        jukebox.m_142466_(tag);
        BlockPos pos = jukebox.m_58899_();
        level.m_220407_(GameEvent.f_238649_, pos, GameEvent.Context.m_223722_(jukebox.m_58900_()));
        // Atualiza os comparadores vizinhos.
        level.m_46672_(pos, jukebox.m_58900_().m_60734_());
        level.m_46796_(1011, pos, 0);
        jukebox.m_6596_();
    }

    /** UUID do áudio guardado na tag de pausa, ou {@code null} se não há pausa válida. */
    private static UUID pausedAudio(JukeboxBlockEntity jukebox) {
        CompoundTag data = jukebox.getPersistentData();
        // A missing or malformed UUID string yields null, so resume is refused instead of
        // throwing.
        if (!data.m_128441_(PAUSED_AUDIO_TAG)) return null;
        try {
            return UUID.fromString(data.m_128461_(PAUSED_AUDIO_TAG));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** Jukebox não está mais pausada: limpa a tag de pausa (se presente). */
    private static void clearPause(JukeboxBlockEntity jukebox) {
        CompoundTag data = jukebox.getPersistentData();
        // Marks the jukebox changed only when a tag is actually removed. This runs every tick for
        // playing recorded discs.
        if (data.m_128441_(PAUSED_AUDIO_TAG) || data.m_128441_(PAUSED_TICKS_TAG)) {
            data.m_128473_(PAUSED_AUDIO_TAG);
            data.m_128473_(PAUSED_TICKS_TAG);
            jukebox.m_6596_();
        }
    }

    /**
     * Inicia o áudio de um disco gravado a partir do tick atual da jukebox. Para a jukebox se o ficheiro
     * não existir, se a duração já tiver passado ou se o limite de reproduções simultâneas for atingido.
     */
    private static void start(MinecraftServer server, ServerLevel level, Key key, JukeboxBlockEntity jukebox,
                              ItemStack disc, UUID audioId, int duration) {
        long ticks = ticksSinceStarted(jukebox);
        Path file = audioId == null ? null : DiscStorage.file(server, audioId);
        // Zero duration is treated like a missing file, because the end check would stop the disc
        // at once.
        if (file == null || duration <= 0 || !Files.isRegularFile(file)) {
            // Disco sem ficheiro de áudio: para a jukebox e avisa quem inseriu.
            stopJukebox(level, jukebox);
            message(server, key, "not_found");
            return;
        }
        // Same end threshold as reconcile, so a disc loaded past its end is stopped without
        // starting audio.
        if (ticks >= duration * 20L + END_PADDING_TICKS) {
            // O MP3 já acabou: para a jukebox.
            stopJukebox(level, jukebox);
            return;
        }
        // Only entries with voice-chat audio count toward the limit. The check runs before the new
        // entry is added, so it does not count itself.
        long playing = ACTIVE.values().stream().filter(a -> a.audio != null).count();
        if (playing >= ServerConfig.DISC_MAX_SIMULTANEOUS_PLAYBACKS.get()) {
            // Limite de reproduções simultâneas atingido: para a jukebox e avisa quem inseriu.
            stopJukebox(level, jukebox);
            message(server, key, "too_many_playing");
            return;
        }
        Active active = new Active(audioId, duration);
        // Stored even if both handles come back null, so the end-of-disc check still stops the
        // jukebox.
        ACTIVE.put(key, active);
        // Áudio posicional na jukebox, com o alcance configurado.
        active.audio = DiscAudio.play(level, key.pos(), file, ticks / 20.0, ServerConfig.DISC_PLAY_RANGE.get());
        // Broadcast do mesmo ficheiro a partir do mesmo ponto.
        active.broadcast = DiscBroadcast.start(level, key.pos(), file, ticks / 20.0);
        if (active.audio == null && !DiscAudio.available() && !warnedNoVoice) {
            warnedNoVoice = true;
            SimpleRadioStation.LOGGER.warn("Simple Voice Chat indisponível: discos gravados tocam sem som.");
        }
        // Anuncia só uma retomada de pausa (RESUMED) ou uma reprodução recém-iniciada (ticks < 40).
        if (!RESUMED.remove(key) && ticks >= 40L) {
            return;
        }
        ModNetwork.sendToPlayersNear(level, key.pos(), NOW_PLAYING_RADIUS,
                new DiscNowPlayingPayload(RecordedDiscItem.getTitle(disc)));
    }

    /**
     * Does nothing for keys that are not active.
     */
    private static void stop(Key key) {
        Active active = ACTIVE.remove(key);
        if (active != null) {
            active.stopAudio();
        }
    }

    /** Mensagem (action bar) ao jogador que inseriu o disco, se ainda estiver online. */
    private static void message(MinecraftServer server, Key key, String id) {
        UUID inserter = INSERTERS.get(key);
        // Nothing is sent if no inserter was recorded this tick or the player is offline.
        ServerPlayer player = inserter == null ? null : server.m_6846_().m_11259_(inserter);
        if (player != null) {
            player.m_5661_(Component.m_237115_("message.simple_radio_station.disc." + id), true);
        }
    }
}
