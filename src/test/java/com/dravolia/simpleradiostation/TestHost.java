package com.dravolia.simpleradiostation;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

/**
 * The host's part for the tests, as the example does it: the mod loaded once through the stand-in
 * loader, a server on a world folder, players joining, and the one client.
 */
public final class TestHost implements AutoCloseable {
    public static final ModLoader MOD = ModLoader.load(Dist.CLIENT);

    public final Path world;
    public final MinecraftServer server;
    public Minecraft client;

    private TestHost(Path world) {
        this.world = world;
        this.server = new MinecraftServer(world);
        server.start();
    }

    public static TestHost start() {
        try {
            return new TestHost(Files.createTempDirectory("srs-world"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A new server on the same world folder, after this one stopped. */
    public TestHost restart() {
        close();
        return new TestHost(world);
    }

    public ServerLevel overworld() {
        return server.m_129783_();
    }

    /** A player joins the given level at x, y, z. */
    public ServerPlayer join(String name, ServerLevel level, double x, double y, double z) {
        ServerPlayer player = new ServerPlayer(server, level, name);
        player.m_6034_(x, y, z);
        server.m_6846_().m_11261_(player);
        return player;
    }

    /** The client joins as the given player. */
    public Minecraft connect(ServerPlayer player) {
        try {
            client = new Minecraft(Files.createTempDirectory("srs-game").toFile(), 854, 480);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        client.join(player);
        return client;
    }

    /** Server and client ticks, in the order the game runs them. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            if (client != null) client.tick();
        }
    }

    @Override
    public void close() {
        if (client != null) client.disconnect();
        client = null;
        if (server.m_129918_()) server.stop();
    }
}
