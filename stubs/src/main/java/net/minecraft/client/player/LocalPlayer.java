// Stand-in for Minecraft 1.20.1's LocalPlayer (the host is served by no registry here).
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;

/** The client's own player. */
public class LocalPlayer extends AbstractClientPlayer {
    private final Minecraft minecraft;
    /** The connection to the server. */
    public final ClientPacketListener connection;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, ClientPacketListener connection) {
        super(level);
        this.minecraft = minecraft;
        this.connection = connection;
    }

    /**
     * closeContainer: tells the server the open menu closed (where it is removed and
     * PlayerContainerEvent.Close is posted), then closes it here and clears the screen.
     */
    @Override
    public void m_6915_() {
        int containerId = f_36096_.f_38840_;
        connection.toServer(serverPlayer -> {
            AbstractContainerMenu open = serverPlayer.f_36096_;
            if (open != serverPlayer.f_36095_ && open.f_38840_ == containerId) {
                serverPlayer.m_6915_();
                MinecraftForge.EVENT_BUS.post(new PlayerContainerEvent.Close(serverPlayer, open));
            }
        });
        f_36096_ = f_36095_;
        minecraft.m_91152_(null);
    }
}
