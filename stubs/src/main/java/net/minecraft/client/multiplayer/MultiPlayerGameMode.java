// Stand-in for Minecraft 1.20.1's MultiPlayerGameMode (the host is served by no registry here).
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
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

    /** useItem: the item is used in the air on the client, and the server does the same for its player. */
    public InteractionResult m_233721_(Player player, InteractionHand hand) {
        connection.toServer(serverPlayer -> serverPlayer.f_8941_.m_6261_(
                serverPlayer, serverPlayer.m_9236_(), serverPlayer.m_21120_(hand), hand));
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_41619_()) {
            return InteractionResult.PASS;
        }
        InteractionResultHolder<ItemStack> result = stack.m_41720_().m_7203_(player.m_9236_(), player, hand);
        return result.m_19089_();
    }

    /** useItemOn: the click on a block is done on the client level, and the server does it for its player. */
    public InteractionResult m_233732_(LocalPlayer player, InteractionHand hand, BlockHitResult hit) {
        connection.toServer(serverPlayer -> serverPlayer.f_8941_.m_7179_(
                serverPlayer, serverPlayer.m_9236_(), serverPlayer.m_21120_(hand), hand, hit));
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, hand, hit.m_82425_(), hit.m_82434_()))) {
            return InteractionResult.PASS;
        }
        boolean bypass = player.m_6144_() && !(player.m_21205_().m_41619_() && player.m_21206_().m_41619_());
        if (!bypass) {
            BlockState state = player.m_9236_().m_8055_(hit.m_82425_());
            InteractionResult result = state.m_60734_().m_6227_(state, player.m_9236_(), hit.m_82425_(), player, hand, hit);
            if (result.m_19077_()) {
                return result;
            }
        }
        ItemStack stack = player.m_21120_(hand);
        return stack.m_41619_() ? InteractionResult.PASS : stack.m_41720_().m_6225_(new UseOnContext(player, hand, hit));
    }
}
