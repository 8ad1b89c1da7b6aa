// Stand-in for Minecraft 1.20.1's MultiPlayerGameMode (the host is served by no registry here).
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

/** The client's side of the player's actions. */
public class MultiPlayerGameMode {
    private final ClientPacketListener connection;

    public MultiPlayerGameMode(ClientPacketListener connection) {
        this.connection = connection;
    }

    /**
     * handleInventoryMouseClick: the click happens on the client's menu at once, and the server
     * does it on its menu of the same id (while still valid) and sends the changed slots back.
     */
    public void m_171799_(int containerId, int slotId, int button, ClickType clickType, Player player) {
        if (player.f_36096_.f_38840_ != containerId) {
            return;
        }
        player.f_36096_.m_150399_(slotId, button, clickType, player);
        connection.toServer(serverPlayer -> {
            AbstractContainerMenu menu = serverPlayer.f_36096_;
            if (menu.f_38840_ == containerId && menu.m_6875_(serverPlayer)) {
                menu.m_150399_(slotId, button, clickType, serverPlayer);
                menu.m_38946_();
            }
        });
    }
}
