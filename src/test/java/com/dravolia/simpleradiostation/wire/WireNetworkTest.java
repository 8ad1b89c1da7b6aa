/*
 * Places two wire extenders, one on a jukebox and one on a gold block, then checks through real
 * clicks that an extender takes exactly three wires, that a network through one carries a single
 * sound source, and that BlockNodeIndex reports which speakers a microphone reaches. Breaking the
 * block under an extender must drop the extender and its wires. connect makes two clicks with the
 * same wire stack and returns the message from the second.
 */
package com.dravolia.simpleradiostation.wire;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravolia.simpleradiostation.TestHost;
import com.dravolia.simpleradiostation.registry.ModBlocks;
import com.dravolia.simpleradiostation.registry.ModItems;
import com.dravolia.simpleradiostation.signal.BlockNodeIndex;
import com.dravolia.simpleradiostation.station.StationTest;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** WireNetwork through extenders: the jukebox's three connectors, one source per network, targets, support. */
class WireNetworkTest {

    @Test
    void extendersTakeThreeWiresCarryOneSourceAndFallWithTheirSupport() {
        try (TestHost host = TestHost.start()) {
            ServerLevel level = host.overworld();
            ServerPlayer player = host.join("Wirer", level, 0.5, 64, -6.5);
            BlockPos jukebox = new BlockPos(0, 64, 0), gold = new BlockPos(10, 64, 0);
            level.m_46597_(jukebox, Blocks.f_50131_.m_49966_());
            level.m_46597_(gold, Blocks.f_50074_.m_49966_());
            StationTest.use(player, ModItems.WIRE_EXTENDER.get(), jukebox);
            StationTest.use(player, ModItems.WIRE_EXTENDER.get(), gold);
            BlockPos extender = jukebox.m_7494_(), extender2 = gold.m_7494_();
            // The first four speakers ring the jukebox 3 blocks out at y 65; the fifth sits near
            // the gold block.
            BlockPos[] speakers = {new BlockPos(3, 65, 0), new BlockPos(-3, 65, 0), new BlockPos(0, 65, 3), new BlockPos(0, 65, -3),
                    new BlockPos(10, 65, 3)};
            for (BlockPos p : speakers) level.m_46597_(p, ModBlocks.SPEAKER.get().m_49966_());
            // The microphones sit 3 blocks east and 3 blocks west of the gold block, both within
            // reach of the second extender.
            BlockPos mic = new BlockPos(13, 65, 0), mic2 = new BlockPos(7, 65, 0);
            level.m_46597_(mic, ModBlocks.MICROPHONE.get().m_49966_());
            level.m_46597_(mic2, ModBlocks.MICROPHONE.get().m_49966_());
            host.tick(2);

            ItemStack wire = new ItemStack(ModItems.GOLD_WIRE.get(), 16);
            for (int i = 0; i < 3; i++) {
                // Three wires fill the first extender's connectors, and a fourth is refused on its
                // very first click.
                assertEquals("Wire connected", connect(player, wire, extender, speakers[i]));
            }
            assertEquals("This Wire Extender has no free connector", WireTest.click(player, wire, extender));

            assertEquals("Wire connected", connect(player, wire, mic, extender2));
            assertEquals("Wire connected", connect(player, wire, extender2, speakers[4]));
            // mic2 is refused because mic already feeds extender2's network.
            assertEquals("A wire network can have only one sound source", connect(player, wire, mic2, extender2));
            // The index follows mic through the extender to speakers[4] alone.
            assertEquals(List.of(speakers[4]), BlockNodeIndex.get(level.m_46472_()).mics().get(mic).speakers());

            // The second extender falls with its gold block, dropping itself and its two wires.
            player.f_8941_.m_9280_(gold);
            host.tick(2);
            assertTrue(level.m_8055_(extender2).m_60795_());
            // Two wires drop, the mic's and the speaker's, and mic is left reaching no speaker.
            assertEquals(2, WireTest.droppedWires(level));
            assertEquals(List.of(), BlockNodeIndex.get(level.m_46472_()).mics().get(mic).speakers());
        }
    }

    /**
     * The first click's message is discarded; only the second click decides the result.
     */
    private static String connect(ServerPlayer player, ItemStack wire, BlockPos from, BlockPos to) {
        WireTest.click(player, wire, from);
        return WireTest.click(player, wire, to);
    }
}
