// Stand-in for Forge 47's NetworkHooks (the host is served by no registry here).
package net.minecraftforge.network;

import java.util.function.Consumer;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

public final class NetworkHooks {
    private NetworkHooks() {
    }

    /**
     * Opens a menu on the server, sends its container id and the extra data to the player's client,
     * which builds its own menu from them and opens the screen registered for the menu type. Slot
     * contents follow the server menu as it broadcasts changes.
     */
    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraData) {
        if (player.f_36096_ != player.f_36095_) player.m_6915_();
        int containerId = player.nextContainerCounter();
        AbstractContainerMenu menu = provider.m_7208_(containerId, player.m_150109_(), player);
        if (menu == null) return;
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        extraData.accept(buf);
        MenuType<?> type = menu.m_6772_();
        Component title = provider.m_5446_();
        LocalConnection.toClient(player, () -> {
            Player client = Minecraft.m_91087_().f_91074_;
            AbstractContainerMenu clientMenu = type.create(containerId, client.m_150109_(), buf);
            if (!MenuScreens.open(clientMenu, title)) client.f_36096_ = clientMenu;
        });
        player.f_36096_ = menu;
        menu.m_150416_(new ContainerSynchronizer() {
            @Override
            public void m_142074_(AbstractContainerMenu serverMenu, int slot, ItemStack stack) {
                ItemStack copy = stack.m_41777_();
                LocalConnection.toClient(player, () -> {
                    AbstractContainerMenu open = Minecraft.m_91087_().f_91074_.f_36096_;
                    if (open.f_38840_ == containerId) open.m_182406_(slot, 0, copy);
                });
            }

            @Override
            public void m_142529_(AbstractContainerMenu serverMenu, ItemStack stack) {
                ItemStack copy = stack.m_41777_();
                LocalConnection.toClient(player, () -> {
                    AbstractContainerMenu open = Minecraft.m_91087_().f_91074_.f_36096_;
                    if (open.f_38840_ == containerId) open.m_142503_(copy);
                });
            }
        });
    }
}
