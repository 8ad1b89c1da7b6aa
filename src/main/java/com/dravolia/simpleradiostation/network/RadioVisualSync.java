/*
 * Turns audio deliveries into client visual state. markDelivery stamps a block or a walkie
 * receiver with System.nanoTime in concurrent maps, and every second server tick the END-phase
 * handler compares those stamps against a 300 ms window and sends activity packets. The SENT maps,
 * used only by the tick and event handlers, record what clients were last told, so packets go out
 * on a change or as a 20-tick refresh while something is active. Logout and server stop clear the
 * related state.
 */
package com.dravolia.simpleradiostation.network;

import com.dravolia.simpleradiostation.signal.AudioRouter;
import com.dravolia.simpleradiostation.signal.WalkieTracker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "simple_radio_station")
public final class RadioVisualSync {
    /**
     * Activity is measured in wall-clock nanoseconds, so a delivery stays active for 300 ms
     * whatever the tick rate.
     */
    private static final long ACTIVE_NANOS = TimeUnit.MILLISECONDS.toNanos(300);
    /**
     * Sync runs only on ticks divisible by this value.
     */
    private static final int CHECK_INTERVAL_TICKS = 2;
    /**
     * While a block or player stays active, its state is sent again once at least this many ticks
     * have passed since the last send.
     */
    static final int REFRESH_TICKS = 20;

    private record BlockKey(ResourceKey<Level> dimension, BlockPos pos) {
    }

    /**
     * Last flags sent for a player, together with the tick they were sent on.
     */
    private record Sent(boolean receiving, boolean curiosPtt, boolean handPtt, long tick) {
    }

    /**
     * Latest delivery stamp in nanoseconds per dimension and position; entries are removed once
     * they expire.
     */
    private static final Map<BlockKey, Long> BLOCK_AUDIO = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> PLAYER_AUDIO = new ConcurrentHashMap<>();
    /**
     * Tick of the last true sent for each block; its presence means clients were told the block is
     * active.
     */
    private static final Map<BlockKey, Long> SENT_BLOCKS = new HashMap<>();
    private static final Map<UUID, Sent> SENT_PLAYERS = new HashMap<>();

    private RadioVisualSync() {
    }

    /**
     * Only walkie and block sinks are recorded, and any other sink type is ignored; a later
     * delivery overwrites the earlier stamp.
     */
    public static void markDelivery(AudioRouter.Sink sink) {
        long now = System.nanoTime();
        if (sink instanceof AudioRouter.WalkieSink walkie) {
            PLAYER_AUDIO.put(walkie.receiver().id(), now);
        } else if (sink instanceof AudioRouter.BlockSink block) {
            BLOCK_AUDIO.put(new BlockKey(block.dimension(), block.pos()), now);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        MinecraftServer server = event.getServer();
        long tick = server.m_129921_();
        // Example: ticks 100 and 102 run the sync, while ticks 101 and 103 return here.
        if (tick % CHECK_INTERVAL_TICKS != 0) {
            return;
        }
        long now = System.nanoTime();
        syncBlocks(server, tick, now);
        syncPlayers(server, tick, now);
    }

    private static void syncBlocks(MinecraftServer server, long tick, long now) {
        Iterator<Map.Entry<BlockKey, Long>> it = BLOCK_AUDIO.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<BlockKey, Long> entry = it.next();
            BlockKey key = entry.getKey();
            // Subtracting nanoTime values, instead of comparing them directly, keeps the test
            // correct if the counter wraps.
            if (now - entry.getValue() < ACTIVE_NANOS) {
                Long last = SENT_BLOCKS.get(key);
                // Example: if true was sent at tick 40, it is not repeated at ticks 42 to 58 while
                // the block stays active, and it is sent again at tick 60.
                if (last == null || tick - last >= REFRESH_TICKS) {
                    sendBlock(server, key, true);
                    SENT_BLOCKS.put(key, tick);
                }
            } else {
                // Once expired, the entry is dropped, and false is sent only if true was sent
                // before, so blocks that were never announced produce no packet. The two-argument
                // remove keeps a delivery marked since the read.
                if (BLOCK_AUDIO.remove(key, entry.getValue()) && SENT_BLOCKS.remove(key) != null) {
                    sendBlock(server, key, false);
                }
            }
        }
    }

    private static void sendBlock(MinecraftServer server, BlockKey key, boolean active) {
        // If the dimension's level is not found, no packet is sent.
        ServerLevel level = server.m_129880_(key.dimension());
        if (level != null) {
            ModNetwork.sendToPlayersTrackingChunk(level, new ChunkPos(key.pos()),
                    new BlockAudioActivityPayload(key.pos(), active));
        }
    }

    private static void syncPlayers(MinecraftServer server, long tick, long now) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            UUID id = player.m_20148_();
            Long heard = PLAYER_AUDIO.get(id);
            // Example: a stamp 200 ms old counts as receiving; at 350 ms it is stale and removed,
            // and the two-argument remove leaves any newer stamp in place.
            boolean receiving = heard != null && now - heard < ACTIVE_NANOS;
            if (heard != null && !receiving) {
                PLAYER_AUDIO.remove(id, heard);
            }
            boolean curiosPtt = WalkieTracker.isCuriosPttHeld(player);
            boolean handPtt = WalkieTracker.isHandPttHeld(player);

            Sent sent = SENT_PLAYERS.get(id);
            boolean any = receiving || curiosPtt || handPtt;
            // With no previous record, a packet is needed only if some flag is set, so idle
            // players cause no traffic; with a record, any flag difference counts as a change.
            boolean changed = sent == null
                    ? any
                    : sent.receiving() != receiving || sent.curiosPtt() != curiosPtt || sent.handPtt() != handPtt;
            // A refresh applies only while some flag is set and a record already exists.
            boolean refresh = any && sent != null && tick - sent.tick() >= REFRESH_TICKS;
            if (!changed && !refresh) {
                continue;
            }

            // The packet carries an int entity id, not the UUID used as the map key.
            ModNetwork.sendToPlayersTrackingEntityAndSelf(player, new PlayerRadioVisualPayload(
                    player.m_19879_(), receiving, curiosPtt, handPtt));
            // After an all-false packet the record is dropped, so the next idle check sees sent ==
            // null and sends nothing.
            if (any) {
                SENT_PLAYERS.put(id, new Sent(receiving, curiosPtt, handPtt, tick));
            } else {
                SENT_PLAYERS.remove(id);
            }
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Removes both the stamp and the sent record, so a player who logs back in starts with no
        // state.
        PLAYER_AUDIO.remove(event.getEntity().m_20148_());
        SENT_PLAYERS.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // The static maps outlive a server instance, so they are emptied here.
        BLOCK_AUDIO.clear();
        PLAYER_AUDIO.clear();
        SENT_BLOCKS.clear();
        SENT_PLAYERS.clear();
    }
}
