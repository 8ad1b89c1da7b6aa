/*
 * Drives a test server through a player's clicks to check two things: that an Intensifier with a
 * gold block and antennas becomes a station whose level, range and catalyst follow what is built,
 * and that a live AM station relays a walkie's voice. The static helpers use and buildStation turn
 * an item and a position into a right-click on that block, so every placement meets the same rules
 * a player meets. The wire and broadcast tests also call these helpers. Each test starts its own
 * TestHost and ticks it a few times after a change, so the registry and block shapes settle before
 * they are read.
 */
package com.dravolia.simpleradiostation.station;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravolia.simpleradiostation.TestHost;
import com.dravolia.simpleradiostation.block.AntennaBlock;
import com.dravolia.simpleradiostation.block.AntennaShape;
import com.dravolia.simpleradiostation.radio.Band;
import com.dravolia.simpleradiostation.radio.RadioFrequency;
import com.dravolia.simpleradiostation.registry.ModBlocks;
import com.dravolia.simpleradiostation.registry.ModItemData;
import com.dravolia.simpleradiostation.registry.ModItems;
import com.dravolia.simpleradiostation.signal.WalkieVoiceTest;

import de.maxhenkel.voicechat.standin.ForgeVoicechat;
import de.maxhenkel.voicechat.standin.Heard;
import de.maxhenkel.voicechat.standin.VoiceChatServer;

import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import net.minecraft.client.Minecraft;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Job 5: a player builds a station, raises its level, puts a catalyst in and breaks the gold; it relays walkies. */
public class StationTest {

    /** The player right-clicks the block at pos (or the air there) holding the item. */
    public static void use(ServerPlayer player, ItemLike item, BlockPos pos) {
        // A null item becomes the ItemStack constant rather than a new stack; the catalyst step
        // below relies on this to click with an empty hand while sneaking.
        use(player, item == null ? ItemStack.f_41583_ : new ItemStack(item), pos);
    }

    /**
     * Overload taking a ready stack, so callers can pass a stack that carries data, as
     * buildStation does with its frequency, or reuse one stack across many clicks, as the wire
     * tests do.
     */
    public static void use(ServerPlayer player, ItemStack stack, BlockPos pos) {
        // The same stack and the same MAIN_HAND go into both calls, so the click is made with
        // exactly what the player holds.
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        // The hit always reports the UP face of pos itself and false as its last flag, so the
        // outcome depends only on pos and the held stack, not on where the player stands; clicking
        // air still goes through, which is how the refusal at (20, 64, 20) is provoked.
        player.f_8941_.m_7179_(player, player.m_284548_(), stack, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
    }

    /**
     * The player (north of pos, facing south) places the intensifier item, carrying the frequency
     * unless null, the gold block south of it and six antennas up from the gold; returns the gold.
     */
    public static BlockPos buildStation(ServerPlayer player, ItemLike intensifier, ItemLike antenna,
                                        BlockPos pos, RadioFrequency frequency) {
        ItemStack stack = new ItemStack(intensifier);
        // Without a frequency the intensifier item is placed with no frequency data; the relay
        // test passes 50_000 AM so the station matches the walkies.
        if (frequency != null) ModItemData.RADIO_FREQUENCY.set(stack, frequency);
        use(player, stack, pos);
        // The gold sits one block south of the intensifier, and it is returned so that tests can
        // address the antennas relative to it.
        BlockPos gold = pos.m_121945_(Direction.SOUTH);
        use(player, Items.f_41912_, gold);
        // Six antennas in a column over the gold make the tower that the first test measures as
        // level 1, with the sixth block shaped TOWER_TOP.
        for (int y = 1; y <= 6; y++) use(player, antenna, gold.m_6630_(y));
        return gold;
    }

    /**
     * Returns the text of the newest shown message and throws if there is none, so call it only
     * right after a click that answers with a message.
     */
    static String lastMessage(ServerPlayer player) {
        return player.shownMessages.get(player.shownMessages.size() - 1).message().getString();
    }

    @Test
    void playerBuildsAStationAndItsLevelFollowsTheAntennas() {
        // The host is closed when the block ends, even when an assertion fails.
        try (TestHost host = TestHost.start()) {
            ServerLevel level = host.overworld();
            ServerPlayer player = host.join("Builder", level, 0.5, 64, -3.5);
            player.m_150110_().f_35937_ = true;
            BlockPos intensifier = new BlockPos(0, 64, 0);
            BlockPos gold = buildStation(player, ModItems.INTENSIFIER.get(), ModItems.ANTENNA.get(), intensifier, null);
            // Three ticks let the station registry take in the new structure before it is read.
            host.tick(3);
            StationEntry entry = StationRegistry.get(level).get(intensifier);
            // A bare six-block tower is level 1, with range 900.
            assertEquals(1, entry.level());
            assertEquals(900, entry.range());
            assertEquals(AntennaShape.TOWER_TOP, level.m_8055_(gold.m_6630_(6)).m_61143_(AntennaBlock.SHAPE));

            // Branches: layer 2 along X (2 each side), then 3, 4, 5 alternating axes.
            for (int layer = 2; layer <= 5; layer++) {
                // Layer n gets n antennas on both sides of the trunk; even layers run east and
                // west, odd layers north and south. For example, layer 3 puts antennas 1 to 3
                // blocks south and 1 to 3 blocks north.
                Direction out = layer % 2 == 0 ? Direction.EAST : Direction.SOUTH;
                for (int k = 1; k <= layer; k++) {
                    use(player, ModItems.ANTENNA.get(), gold.m_6630_(layer).m_5484_(out, k));
                    use(player, ModItems.ANTENNA.get(), gold.m_6630_(layer).m_5484_(out.m_122424_(), k));
                }
                host.tick(3);
                // After each full layer the level equals the layer number, so each of levels 2 to
                // 5 needs its own complete branch layer.
                assertEquals(layer, StationRegistry.get(level).get(intensifier).level());
            }
            // The outermost block of a branch, here 2 east on layer 2, takes the BRANCH_END shape.
            assertEquals(AntennaShape.BRANCH_END, level.m_8055_(gold.m_6630_(2).m_5484_(Direction.EAST, 2)).m_61143_(AntennaBlock.SHAPE));

            // Refusals show their message above the hotbar and place nothing.
            use(player, ModItems.INFERNAL_ANTENNA.get(), gold.m_6630_(2).m_5484_(Direction.NORTH, 1));
            // North 1 on layer 2 is a free spot, since that layer branches east and west, yet a
            // different antenna kind is refused there.
            assertEquals("All antennas of a tower must be the same kind", lastMessage(player));
            use(player, ModItems.ANTENNA.get(), gold.m_6630_(2).m_5484_(Direction.EAST, 3));
            // Layer 2 allows branches of at most 2 blocks, so a third block east is refused, and
            // the message states the limit.
            assertEquals("Branches on this layer can be at most 2 blocks long", lastMessage(player));
            use(player, ModItems.ANTENNA.get(), new BlockPos(20, 64, 20));
            // A click far from any station is refused as an overlay message, and the air there
            // stays empty.
            assertTrue(player.shownMessages.get(player.shownMessages.size() - 1).overlay());
            assertTrue(level.m_8055_(new BlockPos(20, 64, 20)).m_60795_());

            // A gold block goes in as catalyst; a second is refused; sneaking with an empty hand takes it back.
            use(player, Items.f_41912_, intensifier);
            host.tick(2);
            // The gold catalyst gives the station a noise zone of 260.
            assertEquals(260, StationRegistry.get(level).get(intensifier).catalyst().noiseZone());
            use(player, Items.f_41912_, intensifier);
            assertEquals("This Intensifier already holds a catalyst", lastMessage(player));
            player.m_20260_(true);
            use(player, (ItemLike) null, intensifier);
            player.m_20260_(false);
            host.tick(2);
            // Taking the catalyst back resets it to NONE, and the gold lands in inventory slot 0.
            assertEquals(Catalyst.NONE, StationRegistry.get(level).get(intensifier).catalyst());
            assertTrue(player.m_150109_().m_8020_(0).m_150930_(Items.f_41912_));

            // Breaking the gold in creative breaks the whole antenna, without drops.
            player.f_8941_.m_9280_(gold);
            host.tick(3);
            assertFalse(level.m_8055_(gold.m_6630_(1)).m_60713_(ModBlocks.ANTENNA.get()));
            // Even the far tip of the layer-5 branch, 5 blocks south, is gone, so the break
            // reaches through the branches and not only the trunk.
            assertFalse(level.m_8055_(gold.m_6630_(5).m_5484_(Direction.SOUTH, 5)).m_60713_(ModBlocks.ANTENNA.get()));
            // No item entities at all remain, which covers the gold and every antenna.
            assertTrue(level.entities().stream().noneMatch(e -> e instanceof ItemEntity));
            // The registry entry outlives the gold; its level now reads LEVEL_NO_GOLD.
            assertEquals(AntennaStructure.LEVEL_NO_GOLD, StationRegistry.get(level).get(intensifier).level());
        }
    }

    @Test
    void anActiveAmStationRelaysAWalkieWithNoiseOnlyNearItsEdge() {
        try (TestHost host = TestHost.start()) {
            ServerLevel level = host.overworld();
            ServerPlayer a = host.join("A", level, 0.5, 64, -3.5);
            buildStation(a, ModItems.INTENSIFIER.get(), ModItems.ANTENNA.get(), new BlockPos(0, 64, 0),
                    new RadioFrequency(50_000, Band.AM)); // level 1: range 900, noise from 600 on
            a.m_6034_(-100, 64, 0);
            // The listeners stand east of the station at x 0, 550, 800 and 950: at the station, in
            // the clean zone, in the noise band from 600 to 900, and past the 900 range.
            ServerPlayer direct = host.join("Direct", level, 0, 64, 0);
            ServerPlayer inside = host.join("Inside", level, 550, 64, 0);
            ServerPlayer edge = host.join("Edge", level, 800, 64, 0);
            ServerPlayer beyond = host.join("Beyond", level, 950, 64, 0);
            for (ServerPlayer p : List.of(a, direct, inside, edge, beyond)) {
                // Everyone holds a walkie on the station's 50_000, and that includes the speaker
                // a.
                p.m_21008_(InteractionHand.MAIN_HAND, WalkieVoiceTest.walkie(50_000, true));
            }
            Minecraft client = host.connect(a);
            host.tick(3);
            client.mousePress(400, 240, 1);
            host.tick(2);
            VoiceChatServer voice = ForgeVoicechat.voice();
            // The tone has 960 * 10 samples, and each listener in range is then expected to get
            // exactly 10 frames.
            voice.speak(a.m_20148_(), WalkieVoiceTest.tone(960 * 10));

            List<Heard> clean = voice.heard(direct.m_20148_());
            List<Heard> relayed = voice.heard(inside.m_20148_());
            List<Heard> noisy = voice.heard(edge.m_20148_());
            // Listeners direct, inside and edge each get all ten frames.
            assertEquals(10, clean.size());
            assertEquals(10, relayed.size());
            assertEquals(10, noisy.size());
            // Inside the clean zone the relayed frames match the direct ones byte for byte.
            for (int i = 0; i < 10; i++) {
                assertArrayEquals(clean.get(i).opus(), relayed.get(i).opus());
            }
            // At 800, in the noise band, only some frame has to differ from the clean copy, not
            // every frame.
            assertTrue(IntStream.range(0, 10).anyMatch(i -> !Arrays.equals(clean.get(i).opus(), noisy.get(i).opus())));
            // Past the 900 range nothing is heard at all.
            assertEquals(List.of(), voice.heard(beyond.m_20148_()));
        }
    }
}
