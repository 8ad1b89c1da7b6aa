/*
 * Exercises the gold wire item through real clicks between microphones and speakers. It covers
 * starting and finishing a wire, each refusal with its message, removing a wire by clicking a
 * wired port, and dropping the wire when an end block breaks or a block is placed across it.
 * click, node and droppedWires are shared with WireNetworkTest and WireRulesTest. A count of 3
 * after all the refusals shows that no refusal uses up a wire.
 */
package com.dravolia.simpleradiostation.wire;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.dravolia.simpleradiostation.TestHost;
import com.dravolia.simpleradiostation.registry.ModBlocks;
import com.dravolia.simpleradiostation.registry.ModItems;
import com.dravolia.simpleradiostation.station.StationTest;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

/** Job 7: the gold wire joins a microphone to a speaker, refuses what it must, and breaks. */
class WireTest {

    /**
     * Returns the newest shown message, so every click must answer with one.
     */
    static String click(ServerPlayer player, ItemStack wire, BlockPos pos) {
        StationTest.use(player, wire, pos);
        return player.shownMessages.get(player.shownMessages.size() - 1).message().getString();
    }

    /**
     * The cast fails if the block entity at pos is not a WireNode.
     */
    static WireNode node(ServerLevel level, BlockPos pos) {
        return (WireNode) level.m_7702_(pos);
    }

    /**
     * Sums stack sizes rather than entities, so a single entity carrying two wires counts as 2.
     */
    static long droppedWires(ServerLevel level) {
        return level.entities().stream().filter(e -> e instanceof ItemEntity item
                && item.m_32055_().m_150930_(ModItems.GOLD_WIRE.get())).mapToInt(e -> ((ItemEntity) e).m_32055_().m_41613_()).sum();
    }

    @Test
    void goldWireJoinsMicrophoneToSpeakerAndBreaks() {
        try (TestHost host = TestHost.start()) {
            ServerLevel level = host.overworld();
            ServerPlayer player = host.join("Wirer", level, 0.5, 64, -3.5);
            BlockPos mic = new BlockPos(0, 64, 0), speaker = new BlockPos(5, 64, 0);
            BlockPos mic2 = new BlockPos(0, 64, 4), speaker2 = new BlockPos(4, 64, 4), far = new BlockPos(0, 64, 24), spare = new BlockPos(4, 64, 7);
            for (BlockPos p : new BlockPos[] {mic, mic2}) level.m_46597_(p, ModBlocks.MICROPHONE.get().m_49966_());
            for (BlockPos p : new BlockPos[] {speaker, speaker2, far, spare}) level.m_46597_(p, ModBlocks.SPEAKER.get().m_49966_());
            host.tick(2);

            ItemStack wire = new ItemStack(ModItems.GOLD_WIRE.get(), 4);
            assertEquals("Wire started: click another connector to finish it", click(player, wire, mic));
            assertEquals("Wire connected", click(player, wire, speaker));
            // Starting a wire takes nothing, and finishing one takes one from the stack, so the
            // count goes from 4 to 3.
            assertEquals(3, wire.m_41613_());
            // Each end records the other: mic's OUTPUT points at speaker, and speaker's INPUT
            // points at mic.
            assertEquals(speaker, node(level, mic).wires().get(WirePort.OUTPUT).pos());
            assertEquals(mic, node(level, speaker).wires().get(WirePort.INPUT).pos());

            // Refusals, each with its message; none uses a wire.
            click(player, wire, mic2);
            // far is 20 blocks from mic2, past the 16-block limit.
            assertEquals("Too far: a wire reaches at most 16 blocks", click(player, wire, far));
            click(player, wire, speaker2);
            // speaker2 and spare are both speakers, so they can't be joined.
            assertEquals("These can't be wired together", click(player, wire, spare));
            click(player, wire, mic2);
            assertEquals("Wire cancelled", click(player, wire, mic2));
            ServerLevel nether = host.server.m_129880_(Level.f_46429_);
            ServerPlayer traveller = host.join("Traveller", nether, 0.5, 64, -3.5);
            // A speaker goes at the same coordinates in the nether, so only the dimension differs.
            nether.m_46597_(speaker, ModBlocks.SPEAKER.get().m_49966_());
            click(player, wire, mic2);
            // The start made by player is finished by traveller with the same stack, from another
            // dimension.
            assertEquals("Both ends must be in the same dimension", click(traveller, wire, speaker));
            click(player, wire, mic2);
            ItemStack other = new ItemStack(ModItems.GOLD_WIRE.get(), 2);
            click(player, other, mic2);
            click(player, other, speaker2);
            // Meanwhile the other stack has wired mic2 to speaker2, so the pending start's
            // connector is taken by the time wire is finished at far.
            assertEquals("The connector you started from is already wired", click(player, wire, far));
            click(player, other, speaker2); // removed again
            // (2,64,4) lies midway on the straight line from mic2 to speaker2.
            level.m_46597_(new BlockPos(2, 64, 4), Blocks.f_50074_.m_49966_());
            click(player, wire, mic2);
            assertEquals("Something is in the wire's way", click(player, wire, speaker2));
            assertEquals(3, wire.m_41613_());

            // Clicking a wired port removes the wire at both ends and gives it back.
            assertEquals("Wire removed", click(player, wire, speaker));
            // Removing the wire gives it back, so the count goes from 3 to 4.
            assertEquals(4, wire.m_41613_());
            assertNull(node(level, mic).wires().get(WirePort.OUTPUT));
            assertNull(node(level, speaker).wires().get(WirePort.INPUT));

            // Breaking a wired node drops its wire.
            click(player, wire, mic);
            click(player, wire, speaker);
            player.f_8941_.m_9280_(mic);
            host.tick(2);
            // Breaking mic drops its one wire and clears speaker's INPUT.
            assertEquals(1, droppedWires(level));
            assertNull(node(level, speaker).wires().get(WirePort.INPUT));

            // A gold block placed across a wire breaks it and drops it.
            level.m_46597_(mic, ModBlocks.MICROPHONE.get().m_49966_());
            click(player, wire, mic);
            click(player, wire, speaker);
            // (2,64,0) lies on the line from mic to speaker.
            StationTest.use(player, Items.f_41912_, new BlockPos(2, 64, 0));
            host.tick(3);
            assertNull(node(level, mic).wires().get(WirePort.OUTPUT));
            assertNull(node(level, speaker).wires().get(WirePort.INPUT));
            // The count reaches 2 because the wire dropped earlier is still lying there.
            assertEquals(2, droppedWires(level));
        }
    }
}
