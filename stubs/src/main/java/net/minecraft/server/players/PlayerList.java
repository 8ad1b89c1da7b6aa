// Stand-in for Minecraft 1.20.1's PlayerList (the host is served by no registry here).
package net.minecraft.server.players;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> m_11314_() {
        return players;
    }

    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer player : players) {
            if (player.m_20148_().equals(id)) return player;
        }
        return null;
    }

    /** placeNewPlayer: the player joins, with the inventory saved under its UUID. */
    public void m_11261_(ServerPlayer player) {
        Path file = playerFile(player);
        if (Files.isRegularFile(file)) {
            try {
                // Only the inventory list is read back here, whereas the game's PlayerList
                // restores the whole saved player, position and other state included.
                player.m_150109_().m_36035_(NbtIo.readCompressed(file).m_128437_("Inventory", 10));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        players.add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** remove: the player leaves; its inventory is saved under its UUID. */
    public void m_11286_(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        CompoundTag tag = new CompoundTag();
        // Only the inventory is written here, whereas the game saves the whole player's data.
        tag.m_128365_("Inventory", player.m_150109_().m_36026_(new ListTag()));
        try {
            NbtIo.writeCompressed(tag, playerFile(player));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        players.remove(player);
    }

    private Path playerFile(ServerPlayer player) {
        return server.m_129843_(LevelResource.f_78182_).resolve("playerdata").resolve(player.m_20148_() + ".dat");
    }
}
