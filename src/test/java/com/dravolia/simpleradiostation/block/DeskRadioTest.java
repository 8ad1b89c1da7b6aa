/*
 * Builds a full FM chain in one world: an intensifier station on 910.00 FM, fed by a gold wire
 * from a switched-on microphone, and a desk radio a few blocks away with a listener beside it. The
 * test switches the radio on and tunes it through the calibrator screen using client input. The
 * host then speaks at the microphone, and the test counts the frames the listener hears. The voice
 * server's heard list keeps adding up, so later checks that still expect a total of five prove
 * that nothing new arrived while the radio was off or mistuned.
 */
package com.dravolia.simpleradiostation.block;

import static com.dravolia.simpleradiostation.persistence.PersistenceTest.wire;
import static com.dravolia.simpleradiostation.signal.WalkieVoiceTest.tone;
import static com.dravolia.simpleradiostation.station.StationTest.buildStation;
import static com.dravolia.simpleradiostation.station.StationTest.use;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravolia.simpleradiostation.TestHost;
import com.dravolia.simpleradiostation.block.entity.DeskRadioBlockEntity;
import com.dravolia.simpleradiostation.block.entity.IntensifierBlockEntity;
import com.dravolia.simpleradiostation.client.screen.BlockFrequencyScreen;
import com.dravolia.simpleradiostation.network.ModNetwork;
import com.dravolia.simpleradiostation.network.SetBlockFrequencyPayload;
import com.dravolia.simpleradiostation.radio.Band;
import com.dravolia.simpleradiostation.radio.RadioFrequency;
import com.dravolia.simpleradiostation.registry.ModItems;
import com.dravolia.simpleradiostation.signal.BlockNodeIndex;
import com.dravolia.simpleradiostation.sound.RadioSounds;
import com.dravolia.simpleradiostation.wire.WirePort;

import de.maxhenkel.voicechat.standin.ForgeVoicechat;
import de.maxhenkel.voicechat.standin.Heard;
import de.maxhenkel.voicechat.standin.VoiceChatServer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Job 10: a desk radio switched by a click, tuned through its screen, plays the FM station it is on. */
class DeskRadioTest {
    /**
     * 91000 hundredths is 910.00: the station's frequency, and the value later typed into the
     * screen as 910.0.
     */
    private static final RadioFrequency FM_910 = new RadioFrequency(91000, Band.FM);

    @Test
    void aPoweredDeskRadioTunedThroughItsScreenPlaysTheFmStation() {
        try (TestHost host = TestHost.start()) {
            ServerLevel level = host.overworld();
            ServerPlayer player = host.join("Host", level, 0.5, 64, -3.5);
            player.m_150110_().f_35937_ = true;
            ServerPlayer listener = host.join("Listener", level, 0.5, 64, -8.5);
            Minecraft mc = host.connect(player);
            BlockPos intensifier = new BlockPos(0, 64, 0), mic = new BlockPos(-4, 64, 0), radio = new BlockPos(0, 64, -6);
            buildStation(player, ModItems.INTENSIFIER.get(), ModItems.ANTENNA.get(), intensifier, FM_910);
            use(player, ModItems.MICROPHONE.get(), mic);
            // Using the placed microphone with an empty hand switches it on.
            use(player, (ItemLike) null, mic);
            ItemStack goldWire = new ItemStack(ModItems.GOLD_WIRE.get());
            wire(player, goldWire, mic, Direction.UP);
            // The second end of the wire goes on whichever face the intensifier reports for its
            // INPUT port, so this works whatever way the intensifier was placed.
            wire(player, goldWire, intensifier, ((IntensifierBlockEntity) level.m_7702_(intensifier)).portFace(WirePort.INPUT));

            use(player, ModItems.DESK_RADIO.get(), radio);
            use(player, (ItemLike) null, radio);
            host.tick(10);
            assertTrue(level.m_8055_(radio).m_61143_(DeskRadioBlock.POWERED));
            // Three notes at semitones 12, 16 and 19 are expected among the sounds centred on the
            // radio block: x is 0 + 0.5 and z is -6 + 0.5 = -5.5.
            assertEquals(List.of(RadioSounds.notePitch(12), RadioSounds.notePitch(16), RadioSounds.notePitch(19)),
                    level.sounds.stream().filter(s -> s.x() == 0.5 && s.z() == -5.5).map(s -> s.pitch()).toList());
            // The level's node index must carry the powered state too, not only the block state.
            assertTrue(BlockNodeIndex.get(level.m_46472_()).radios().get(radio).powered());

            // The calibrator opens the radio's screen: locked to FM (no band buttons), with its LED.
            use(player, ModItems.FREQUENCY_CALIBRATOR.get(), radio);
            host.tick(1);
            assertTrue(mc.f_91080_ instanceof BlockFrequencyScreen);
            List<String> shown = mc.render(0).texts.stream().map(GuiGraphics.DrawnText::text).toList();
            // FM shown with no AM means the screen offers no band choice for this block; "On" is
            // its LED text.
            assertTrue(shown.contains("FM") && shown.contains("On") && !shown.contains("AM"), shown.toString());
            // Panel at ((854 - 200) / 2, (480 - 140) / 2): the field at +74,+62.
            mc.mousePress(420, 237, 0);
            mc.mouseRelease(420, 237, 0);
            // This key sequence clears the field, types 910.0 and closes the screen. After three
            // ticks no screen is open and the block entity holds FM_910, so the value reached the
            // server.
            mc.keyPress(269);
            for (int i = 0; i < 8; i++) mc.keyPress(259);
            mc.type("910.0");
            mc.keyPress(257);
            mc.keyPress(256);
            host.tick(3);
            assertEquals(null, mc.f_91080_);
            DeskRadioBlockEntity radioBe = (DeskRadioBlockEntity) level.m_7702_(radio);
            assertEquals(FM_910, radioBe.getFrequency());

            // The host speaks at the microphone; the listener by the radio hears it in the radios category.
            player.m_6034_(-3.5, 64, 0.5);
            host.tick(3);
            VoiceChatServer voice = ForgeVoicechat.voice();
            voice.speak(player.m_20148_(), tone(960 * 5));
            List<Heard> heard = voice.heard(listener.m_20148_());
            // 960 × 5 samples arrive as five heard frames of 960 samples each, all in the radios
            // category.
            assertEquals(5, heard.size());
            assertTrue(heard.stream().allMatch(h -> "srs_radios".equals(h.category())));

            // Switched off, or tuned to 911.00, it plays nothing.
            player.m_6034_(0.5, 64, -3.5);
            use(player, (ItemLike) null, radio);
            host.tick(3);
            assertFalse(BlockNodeIndex.get(level.m_46472_()).radios().get(radio).powered());
            player.m_6034_(-3.5, 64, 0.5);
            host.tick(3);
            voice.speak(player.m_20148_(), tone(960 * 5));
            // Still five, the earlier total: nothing was added while the radio was off.
            assertEquals(5, voice.heard(listener.m_20148_()).size());

            player.m_6034_(0.5, 64, -3.5);
            use(player, (ItemLike) null, radio);
            // Retuning uses the same payload type the screen sends, here with 91100, which is 100
            // hundredths above the station.
            ModNetwork.sendToServer(new SetBlockFrequencyPayload(radio, new RadioFrequency(91100, Band.FM)));
            host.tick(3);
            // The index entry is replaced whole: the same position and centre, powered again, with
            // the new frequency.
            assertEquals(new BlockNodeIndex.RadioNode(radio, Vec3.m_82512_(radio), true, new RadioFrequency(91100, Band.FM)),
                    BlockNodeIndex.get(level.m_46472_()).radios().get(radio));
            player.m_6034_(-3.5, 64, 0.5);
            host.tick(3);
            voice.speak(player.m_20148_(), tone(960 * 5));
            // A radio on 911.00 receives nothing from the 910.00 station, so the total stays at
            // five.
            assertEquals(5, voice.heard(listener.m_20148_()).size());
        }
    }
}
