/*
 * Runs a two-click connection protocol, with the pending first endpoint kept on the stack as a
 * WireStart in ModItemData.WIRE_START. A block click on a WireNode either removes an existing wire
 * on the hit port, stores the start, or clears the start and hands both endpoints to connect.
 * connect runs a fixed chain of checks and calls WireManager.connect only if every check passes.
 * Right-click in air and the tooltip read the same stored start, and every outcome is reported
 * through message.
 */
package com.dravolia.simpleradiostation.item;

import com.dravolia.simpleradiostation.config.ServerConfig;
import com.dravolia.simpleradiostation.registry.ModItemData;
import com.dravolia.simpleradiostation.registry.ModItems;
import com.dravolia.simpleradiostation.wire.WireManager;
import com.dravolia.simpleradiostation.wire.WireNetwork;
import com.dravolia.simpleradiostation.wire.WireNode;
import com.dravolia.simpleradiostation.wire.WireNodeKind;
import com.dravolia.simpleradiostation.wire.WireObstruction;
import com.dravolia.simpleradiostation.wire.WirePort;
import com.dravolia.simpleradiostation.wire.WireStart;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Click one connector to start a connection, another to finish it — both must be in the same
 * dimension and within {@link ServerConfig#WIRE_MAX_DISTANCE}. Clicking a connected port removes its
 * wire (refunding one outside creative); right-clicking cancels a pending connection. Feedback is
 * shown above the hotbar.
 */
public class GoldWireItem extends Item {
    public GoldWireItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        // Any block whose entity is not a WireNode gets FAIL before the side check, so both sides
        // reject it the same way.
        if (!(level.m_7702_(pos) instanceof WireNode node)) {
            return InteractionResult.FAIL;
        }
        Player player = context.m_43723_();
        // When f_46443_ is set or there is no player, this returns SUCCESS without reading or
        // changing the stack; all wire and stack changes happen past this point.
        if (level.f_46443_ || player == null) {
            return InteractionResult.SUCCESS;
        }

        ItemStack stack = context.m_43722_();
        WirePort port = node.portForHit(context.m_43719_(), context.m_43720_());
        // portForHit chooses the port from the clicked face and hit location. A null port means
        // nothing can be wired there, and extenders get their own message key.
        if (port == null) {
            message(player, node.wireKind() == WireNodeKind.EXTENDER ? "extender_full" : "no_port");
            return InteractionResult.CONSUME;
        }

        // An occupied port takes priority over a pending start. Clicking it disconnects the wire
        // and also discards any stored start, so a half-made connection never survives a removal.
        if (node.wires().get(port) != null) {
            WireManager.disconnect(level, node, port);
            ModItemData.WIRE_START.remove(stack);
            // The refund is skipped when f_35937_ is set. When m_36356_ returns false, the cable
            // goes to m_36176_ instead.
            if (!player.m_150110_().f_35937_) {
                ItemStack cable = new ItemStack(ModItems.GOLD_WIRE.get());
                if (!player.m_36356_(cable)) {
                    player.m_36176_(cable, false);
                }
            }
            message(player, "removed");
            return InteractionResult.CONSUME;
        }

        WireStart start = ModItemData.WIRE_START.get(stack);
        if (start == null) {
            // The start records the dimension together with the position and port, which is what
            // lets connect detect a second click in another dimension.
            ModItemData.WIRE_START.set(stack, new WireStart(GlobalPos.m_122643_(level.m_46472_(), pos), port));
            message(player, "start");
            return InteractionResult.CONSUME;
        }

        // The start is cleared before connect runs, so every failure in connect also ends the
        // pending connection, and the player must click a first connector again.
        ModItemData.WIRE_START.remove(stack);
        connect(level, player, stack, start, node, port);
        return InteractionResult.CONSUME;
    }

    /**
     * Each check sends exactly one message and returns. The world changes and the item is used up
     * only after the last check, so a refused attempt costs nothing.
     */
    private static void connect(Level level, Player player, ItemStack stack, WireStart start,
                                WireNode second, WirePort secondPort) {
        BlockPos firstPos = start.pos().m_122646_();
        if (!start.pos().m_122640_().equals(level.m_46472_())) {
            message(player, "other_dimension");
            return;
        }
        // Clicking the same connector block as the start counts as a cancel, whichever port is
        // hit.
        if (firstPos.equals(second.wirePos())) {
            message(player, "cancelled");
            return;
        }
        // The start must still pass m_46749_, still be a WireNode, and still have the stored port;
        // otherwise the saved start is treated as gone.
        if (!level.m_46749_(firstPos) || !(level.m_7702_(firstPos) instanceof WireNode first)
                || !first.wires().has(start.port())) {
            message(player, "start_gone");
            return;
        }
        if (first.wires().get(start.port()) != null) {
            message(player, "occupied");
            return;
        }

        int max = ServerConfig.WIRE_MAX_DISTANCE.get();
        // Both positions get the same Vec3 conversion, so the distance equals the block-position
        // distance. For example, with a maximum of 16, blocks 16 apart on one axis pass and blocks
        // 17 apart fail.
        if (Vec3.m_82512_(firstPos).m_82554_(Vec3.m_82512_(second.wirePos())) > max) {
            player.m_5661_(Component.m_237110_("message.simple_radio_station.wire.too_far", max), true);
            return;
        }

        // The first endpoint's refusal wins. The second endpoint is asked only when the first has
        // none, and the refusal string is used as a message-key suffix.
        String refusal = first.wireRefusal() != null ? first.wireRefusal() : second.wireRefusal();
        if (refusal != null) {
            message(player, refusal);
            return;
        }
        String problem = WireNetwork.validate(level, first, start.port(), second, secondPort);
        if (problem != null) {
            message(player, problem);
            return;
        }
        if (!WireObstruction.isPathClear(level, first, start.port(), second, secondPort)) {
            message(player, "blocked");
            return;
        }

        WireManager.connect(level, first, start.port(), second, secondPort);
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        message(player, "connected");
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!ModItemData.WIRE_START.has(stack)) {
            return InteractionResultHolder.m_19098_(stack);
        }
        if (!level.f_46443_) {
            ModItemData.WIRE_START.remove(stack);
            message(player, "cancelled");
        }
        // A pending start always gets a result on both sides, but only the non-f_46443_ side
        // clears it and sends the message.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return ModItemData.WIRE_START.has(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        WireStart start = ModItemData.WIRE_START.get(stack);
        if (start != null) {
            tooltip.add(Component.m_237110_("tooltip.simple_radio_station.wire_pending",
                    start.pos().m_122646_().m_123344_()).m_130940_(ChatFormatting.GOLD));
        }
        tooltip.add(Component.m_237115_("tooltip.simple_radio_station.wire_hint").m_130940_(ChatFormatting.GRAY));
    }

    /**
     * Every key shares one prefix, so strings from wireRefusal and WireNetwork.validate must match
     * existing suffixes under it.
     */
    private static void message(Player player, String key) {
        player.m_5661_(Component.m_237115_("message.simple_radio_station.wire." + key), true);
    }
}
