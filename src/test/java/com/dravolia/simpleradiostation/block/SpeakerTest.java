/*
 * Checks speaker pairing on a test server. Three speakers used in a column give one BOTTOM/TOP
 * pair and a leftover SINGLE, and a speaker written facing east does not pair with the one placed
 * at turned.m_7494_(). Gold wire from two microphones is accepted by only one speaker of a pair.
 * Each check reads the PART block state or the player's last shown message, so every step depends
 * on the placements and wires made before it.
 */
package com.dravolia.simpleradiostation.block;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dravolia.simpleradiostation.TestHost;
import com.dravolia.simpleradiostation.registry.ModBlocks;
import com.dravolia.simpleradiostation.registry.ModItems;
import com.dravolia.simpleradiostation.station.StationTest;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** Job 9: stacked speakers pair up, and only one of a pair takes a wire. */
class SpeakerTest {

    @Test
    void stackedSpeakersPairAndShareOneWire() {
        try (TestHost host = TestHost.start()) {
            ServerLevel level = host.overworld();
            ServerPlayer player = host.join("Builder", level, 0.5, 64, -3.5);
            BlockPos bottom = new BlockPos(0, 64, 0), top = bottom.m_7494_(), third = top.m_7494_();
            for (BlockPos pos : new BlockPos[] {bottom, top, third}) StationTest.use(player, ModItems.SPEAKER.get(), pos);
            assertEquals(SpeakerPart.BOTTOM, level.m_8055_(bottom).m_61143_(SpeakerBlock.PART));
            assertEquals(SpeakerPart.TOP, level.m_8055_(top).m_61143_(SpeakerBlock.PART));
            // A pair holds only two speakers, so once the first two uses have claimed each other,
            // the third speaker stays SINGLE.
            assertEquals(SpeakerPart.SINGLE, level.m_8055_(third).m_61143_(SpeakerBlock.PART));

            BlockPos turned = new BlockPos(6, 64, 0);
            // This block is written straight into the level with FACING set to EAST, so only the
            // speaker above it comes from the player. Both reading SINGLE shows that this facing
            // blocks the pairing.
            level.m_46597_(turned, ModBlocks.SPEAKER.get().m_49966_().m_61124_(SpeakerBlock.FACING, Direction.EAST));
            StationTest.use(player, ModItems.SPEAKER.get(), turned.m_7494_());
            assertEquals(SpeakerPart.SINGLE, level.m_8055_(turned).m_61143_(SpeakerBlock.PART));
            assertEquals(SpeakerPart.SINGLE, level.m_8055_(turned.m_7494_()).m_61143_(SpeakerBlock.PART));

            BlockPos mic = new BlockPos(3, 64, 0), mic2 = new BlockPos(-3, 65, 0);
            level.m_46597_(mic, ModBlocks.MICROPHONE.get().m_49966_());
            level.m_46597_(mic2, ModBlocks.MICROPHONE.get().m_49966_());
            host.tick(2);
            // One stack holds two wires. The accepted connection uses one, and the refused attempt
            // must leave the count at 1, as checked below.
            ItemStack wire = new ItemStack(ModItems.GOLD_WIRE.get(), 2);
            StationTest.use(player, wire, mic);
            StationTest.use(player, wire, bottom);
            StationTest.use(player, wire, mic2);
            StationTest.use(player, wire, top);
            assertEquals("The other speaker of this pair already has a wire",
                    player.shownMessages.get(player.shownMessages.size() - 1).message().getString());
            // 2 wires minus the one used for mic to bottom leaves 1, so the refused attempt on top
            // consumed nothing.
            assertEquals(1, wire.m_41613_());

            // After this call the top speaker reads SINGLE, so the pair is gone. The same mic2
            // wire is then accepted on top, using the stack's last wire.
            player.f_8941_.m_9280_(bottom);
            assertEquals(SpeakerPart.SINGLE, level.m_8055_(top).m_61143_(SpeakerBlock.PART));
            StationTest.use(player, wire, mic2);
            StationTest.use(player, wire, top);
            assertEquals("Wire connected", player.shownMessages.get(player.shownMessages.size() - 1).message().getString());
        }
    }
}
