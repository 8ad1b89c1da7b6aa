// Stand-in for Minecraft 1.20.1's ServerPlayer (the host is served by no registry here).
package net.minecraft.server.level;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    /** gameMode: where the player's actions on the world run. */
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode(this);
    private final String name;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level);
        this.f_8924_ = server;
        this.name = name;
        m_20084_(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
    }

    private int containerCounter;

    /** nextContainerCounter: menu ids run 1 to 100 and round again. */
    public int nextContainerCounter() {
        containerCounter = containerCounter % 100 + 1;
        return containerCounter;
    }

    /** The operator level, 0 to 4; a run may set it. */
    public int permissionLevel;

    @Override
    protected int m_8088_() {
        return permissionLevel;
    }

    /** closeContainer: Forge posts the close event before the menu goes. */
    @Override
    public void m_6915_() {
        if (f_36096_ != f_36095_) MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Close(this, f_36096_));
        super.m_6915_();
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return "ServerPlayer[" + name + "]";
    }
}
