/*
 * Keeps client-side expiring flags: which block positions are transmitting, and which entity ids
 * are receiving or holding push-to-talk on a curios or in-hand walkie. Each entry stores a
 * deadline TIMEOUT_TICKS past the tick it was set, so a state the server stops refreshing lapses
 * after 40 ticks. A tick counter advanced at the end of each client tick drives expiry, and time()
 * exposes it with partial ticks. Both maps are cleared on logout.
 */
package com.dravolia.simpleradiostation.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Client mirror of the per-block "currently transmitting" + per-player audio-state maps. */
@Mod.EventBusSubscriber(modid = "simple_radio_station", value = Dist.CLIENT)
public final class ClientRadioVisuals {
    private ClientRadioVisuals() {}

    /** How long a state stays valid without being refreshed, in client ticks. */
    private static final int TIMEOUT_TICKS = 40;

    private static final Map<BlockPos, Integer> ACTIVE_BLOCKS = new HashMap<>();
    private static final Map<Integer, PlayerState> PLAYERS = new HashMap<>();
    private static int ticks;

    public static float time(float partialTick) {
        return ticks + partialTick;
    }

    public static void setBlockActive(BlockPos pos, boolean active) {
        // Set at tick 100, a block stays active until tick 140, so isBlockActive is true through
        // tick 139. The key is stored via m_7949_(), while removal uses pos as given.
        if (active) ACTIVE_BLOCKS.put(pos.m_7949_(), ticks + TIMEOUT_TICKS);
        else ACTIVE_BLOCKS.remove(pos);
    }

    public static boolean isBlockActive(BlockPos pos) {
        Integer until = ACTIVE_BLOCKS.get(pos);
        return until != null && until > ticks;
    }

    public static void setPlayer(int entityId, boolean receiving, boolean curiosPtt, boolean handPtt) {
        // All three flags false removes the entry instead of storing an all-false state.
        if (!receiving && !curiosPtt && !handPtt) {
            PLAYERS.remove(entityId);
        } else {
            PLAYERS.put(entityId, new PlayerState(receiving, curiosPtt, handPtt, ticks + TIMEOUT_TICKS));
        }
    }

    public static boolean isReceiving(int entityId) {
        PlayerState state = PLAYERS.get(entityId);
        return state != null && state.receiving && state.until > ticks;
    }

    public static boolean isCuriosPttHeld(int entityId) {
        PlayerState state = PLAYERS.get(entityId);
        return state != null && state.curiosPtt && state.until > ticks;
    }

    public static boolean isHandPttHeld(int entityId) {
        PlayerState state = PLAYERS.get(entityId);
        return state != null && state.handPtt && state.until > ticks;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        ticks++;
        // Expired entries are purged every 40 ticks. Between purges the getters compare deadlines
        // themselves, so stale entries already read as inactive.
        if (ticks % TIMEOUT_TICKS == 0) {
            ACTIVE_BLOCKS.values().removeIf(until -> until <= ticks);
            PLAYERS.values().removeIf(state -> state.until <= ticks);
        }
    }

    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // The tick counter is kept; only the two maps are emptied.
        ACTIVE_BLOCKS.clear();
        PLAYERS.clear();
    }

    private record PlayerState(boolean receiving, boolean curiosPtt, boolean handPtt, int until) {}
}
