// Stand-in for the game's connection between the one client and the server of a single player game (the host is served by no registry here).
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * The server and the one client of this process: what runs on each side's main thread, which
 * server player the client plays, and what each player was sent, kept so a run can read it.
 */
public final class LocalConnection {
    private static MinecraftServer server;
    private static Executor client;
    private static ServerPlayer clientPlayer;
    private static final Map<UUID, List<Object>> RECEIVED = new ConcurrentHashMap<>();

    private LocalConnection() {
    }

    public static void bindServer(MinecraftServer running) {
        server = running;
    }

    /** The players on the server. */
    public static List<ServerPlayer> players() {
        return server == null ? List.of() : server.m_6846_().m_11314_();
    }

    /** The client joins as the given server player; its tasks run on the client's thread. */
    public static void bindClient(Executor clientThread, ServerPlayer player) {
        client = clientThread;
        clientPlayer = player;
    }

    public static void unbindClient() {
        client = null;
        clientPlayer = null;
    }

    public static ServerPlayer clientPlayer() {
        return clientPlayer;
    }

    /** Queues a task for the server's next tick. */
    public static void toServer(Runnable task) {
        if (server == null) throw new IllegalStateException("No server is running");
        server.execute(task);
    }

    /** Queues a task for the client of the given player, if that player is the client's. */
    public static boolean toClient(ServerPlayer player, Runnable task) {
        if (client == null || clientPlayer == null || !clientPlayer.m_20148_().equals(player.m_20148_())) return false;
        client.execute(task);
        return true;
    }

    public static void record(ServerPlayer player, Object payload) {
        RECEIVED.computeIfAbsent(player.m_20148_(), id -> new ArrayList<>()).add(payload);
    }

    /** What the player was sent, oldest first. */
    public static List<Object> received(UUID player) {
        return RECEIVED.getOrDefault(player, List.of());
    }
}
