package com.dravolia.simpleradiostation.wire;

import com.dravolia.simpleradiostation.registry.ModItems;
import com.dravolia.simpleradiostation.sound.ServerScheduler;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * Operations that manipulate wires. Everything that touches the wires of more than one block
 * belongs here, so both ends of a connection are always updated together.
 */
public final class WireManager {

    private WireManager() {
    }

    /**
     * Links {@code a.portA} to {@code b.portB} and records the link at both ends, then notifies
     * both nodes through {@link WireNode#onWiresChanged}. On the server both ends are tracked for
     * obstructions and the network is refreshed.
     */
    public static void connect(Level level, WireNode a, WirePort portA, WireNode b, WirePort portB) {
        // Both ends are written before either callback runs, so each onWiresChanged sees the link
        // on both sides.
        a.wires().set(portA, new WireLink(b.wirePos(), portB, b.wireKind()));
        b.wires().set(portB, new WireLink(a.wirePos(), portA, a.wireKind()));
        a.onWiresChanged();
        b.onWiresChanged();

        // On the client only the two nodes are updated. Tracking and network refresh happen on the
        // server only.
        if (level instanceof ServerLevel serverLevel) {
            WireObstruction.track(serverLevel, a.wirePos());
            WireObstruction.track(serverLevel, b.wirePos());
            // One refresh is enough: a and b now share a network, and the refresh reaches it
            // through portA.
            WireNetwork.refresh(serverLevel, a.wirePos());
        }
    }

    /**
     * Removes the wire of {@code node.port} from both ends. The link on this side is cleared even
     * if the other block is not loaded or no longer points back here.
     */
    public static void disconnect(Level level, WireNode node, WirePort port) {
        WireLink link = node.wires().get(port);
        if (link == null) {
            return;
        }
        // This side is cleared first, so the wire disappears here even when the far end cannot be
        // reached.
        node.wires().set(port, null);
        node.onWiresChanged();

        // The far end is changed only when its position is loaded and holds a WireNode.
        if (level.m_46749_(link.pos()) && level.m_7702_(link.pos()) instanceof WireNode other) {
            WireLink back = other.wires().get(link.port());
            // The far port may now carry a different wire. It is cleared only if it still points
            // back to this node, so an unrelated wire is left alone.
            if (back != null && back.pos().equals(node.wirePos())) {
                other.wires().set(link.port(), null);
                other.onWiresChanged();
            }
        }

        if (level instanceof ServerLevel serverLevel) {
            // The removed wire may have split the network, so both sides are refreshed.
            WireNetwork.refresh(serverLevel, node.wirePos());
            // Refresh returns early for an unloaded position, so this is harmless when the far end
            // is not loaded.
            WireNetwork.refresh(serverLevel, link.pos());
        }
    }

    /**
     * Where a broken wire drops its item: the output end if either side is an output, otherwise
     * the end with the smaller packed position, so both ends pick the same spot.
     */
    public static BlockPos firstEnd(BlockPos here, WirePort myPort, WireLink link) {
        // If both ends are outputs, each side chooses itself. Only when at most one end is an
        // output do both sides agree on the spot.
        if (myPort == WirePort.OUTPUT) return here;
        if (link.port() == WirePort.OUTPUT) return link.pos();
        // The comparison gives the same answer whichever end calls, because the arguments are
        // simply swapped. Equal positions return here.
        return here.m_121878_() <= link.pos().m_121878_() ? here : link.pos();
    }

    /** Disconnects the wire at {@code port} and drops a gold wire item at {@code dropAt}. */
    public static void breakWire(Level level, WireNode node, WirePort port, BlockPos dropAt) {
        if (node.wires().get(port) == null) {
            // No wire here, so nothing to drop.
            return;
        }
        // Disconnect runs before the drop, so the item spawns only after both ends have forgotten
        // the wire.
        disconnect(level, node, port);
        Block.m_49840_(level, dropAt, new ItemStack(ModItems.GOLD_WIRE.get()));
    }

    /** Breaks every wire of a node, dropping the items at the node. */
    public static void disconnectAll(Level level, WireNode node) {
        for (WirePort port : node.wires().all().keySet()) {
            // Items always land at this node, not at firstEnd, because the node itself is going
            // away.
            breakWire(level, node, port, node.wirePos());
        }
    }

    /**
     * On the next tick, checks every wire of this node against its other end: links the other end
     * does not confirm are dropped on this side, obstructed wires are broken, and clear ones stay
     * tracked. Links to unloaded positions are left alone. The network is refreshed afterwards.
     */
    public static void scheduleValidation(ServerLevel level, WireNode node) {
        // The lambda holds this node reference and runs one tick later, even if the block has been
        // removed by then.
        ServerScheduler.schedule(1, () -> {
            boolean changed = false;
            for (Map.Entry<WirePort, WireLink> entry : node.wires().all().entrySet()) {
                WireLink link = entry.getValue();
                if (!level.m_46749_(link.pos())) {
                    // The other end is not loaded, so the link cannot be judged.
                    continue;
                }
                WireNode other = level.m_7702_(link.pos()) instanceof WireNode n ? n : null;
                WireLink back = other != null ? other.wires().get(link.port()) : null;

                if (back == null || !back.pos().equals(node.wirePos())) {
                    // The other end does not point back here: drop this side of the link.
                    node.wires().set(entry.getKey(), null);
                    // Only this side changes. A single onWiresChanged call after the loop covers
                    // every link dropped this way.
                    changed = true;
                    continue;
                }
                if (!WireObstruction.isPathClear(level, node, entry.getKey(), other, link.port())) {
                    // Something blocks the wire: break it and drop the item.
                    breakWire(level, node, entry.getKey(), firstEnd(node.wirePos(), entry.getKey(), link));
                    continue;
                }
                // Every clear wire re-adds the same position. The tracked set ignores duplicates.
                WireObstruction.track(level, node.wirePos());
            }
            if (changed) {
                node.onWiresChanged();
            }
            // Refresh runs even when nothing changed, so origins are re-resolved after every
            // validation.
            WireNetwork.refresh(level, node.wirePos());
        });
    }
}
