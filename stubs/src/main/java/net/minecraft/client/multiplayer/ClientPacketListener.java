// Stand-in for Minecraft 1.20.1's ClientPacketListener, the client's connection (the host is served by no registry here).
package net.minecraft.client.multiplayer;

import java.util.function.Consumer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.LocalConnection;

/**
 * The client's connection to the server running in the same process, as in single player:
 * what the client sends reaches the server's main thread for the player it plays as.
 */
public class ClientPacketListener {
    private final ServerPlayer serverPlayer;

    public ClientPacketListener(ServerPlayer serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    /** The server's player for this client. */
    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    /** Sends to the server: the action runs there on its next tick, for this client's player. */
    public void toServer(Consumer<ServerPlayer> action) {
        LocalConnection.toServer(() -> action.accept(serverPlayer));
    }
}
