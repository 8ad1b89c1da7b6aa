/*
 * End-to-end test of walkie voice: three players join a TestHost, A's client presses push-to-talk,
 * and a tone spoken by A is checked for what B hears in the voice chat test server. Press and
 * release are told apart by the pitch of the clicks recorded in level.sounds. Heard frames are
 * decoded and their samples counted and measured, to show that B gets the whole tone at full
 * loudness. Later steps move B out of range, switch A to a worn walkie and a key, and unpower each
 * side in turn, each time checking that B's heard count stops or grows by ten.
 */
package com.dravolia.simpleradiostation.signal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravolia.simpleradiostation.TestHost;
import com.dravolia.simpleradiostation.item.WalkieTalkieItem;
import com.dravolia.simpleradiostation.network.PlayerRadioVisualPayload;
import com.dravolia.simpleradiostation.registry.ModItems;
import com.dravolia.simpleradiostation.sound.RadioSounds;

import de.maxhenkel.voicechat.api.opus.OpusDecoder;
import de.maxhenkel.voicechat.standin.Category;
import de.maxhenkel.voicechat.standin.ForgeVoicechat;
import de.maxhenkel.voicechat.standin.Heard;
import de.maxhenkel.voicechat.standin.VoiceChatServer;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.LocalConnection;

import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.standin.CuriosInventory;

/** Job 4: push-to-talk carries a player's voice to the walkies on the same frequency. */
public class WalkieVoiceTest {
    /**
     * The two pitches differ, so clicks counts presses and releases separately.
     */
    private static final float PRESS = RadioSounds.notePitch(18);
    private static final float RELEASE = RadioSounds.notePitch(11);

    /**
     * Also used by WalkieTrackerTest through a static import.
     */
    public static ItemStack walkie(int frequency, boolean powered) {
        ItemStack stack = new ItemStack(ModItems.WALKIE_TALKIE.get());
        WalkieTalkieItem.setFrequency(stack, frequency);
        WalkieTalkieItem.setPowered(stack, powered);
        return stack;
    }

    /**
     * A 440 Hz sine at amplitude 8000 over a 48 kHz sample rate; its RMS is about 8000 / √2 ≈
     * 5657, far above the 1000 that the loudness check needs.
     */
    public static short[] tone(int samples) {
        short[] pcm = new short[samples];
        for (int i = 0; i < samples; i++) {
            pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 48_000.0));
        }
        return pcm;
    }

    private static long clicks(ServerLevel level, float pitch) {
        // Exact float comparison works because the recorded pitch is expected to be the value
        // notePitch returned.
        return level.sounds.stream().filter(s -> s.pitch() == pitch).count();
    }

    @Test
    void pushToTalkCarriesVoiceToTheWalkiesOnTheSameFrequency() {
        try (TestHost host = TestHost.start()) {
            ServerLevel level = host.overworld();
            ServerPlayer a = host.join("A", level, 0, 64, 0);
            ServerPlayer b = host.join("B", level, 100, 64, 0);
            // C is close to A but tuned to 70_000, so it can see A's visuals but must hear
            // nothing.
            ServerPlayer c = host.join("C", level, 0, 64, 10);
            a.m_21008_(InteractionHand.MAIN_HAND, walkie(50_000, true));
            b.m_21008_(InteractionHand.MAIN_HAND, walkie(50_000, true));
            c.m_21008_(InteractionHand.MAIN_HAND, walkie(70_000, true));
            Minecraft client = host.connect(a);
            VoiceChatServer voice = ForgeVoicechat.voice();
            // toMap would throw on a repeated category id.
            Map<String, String> categories = voice.volumeCategories().stream()
                    .collect(Collectors.toMap(Category::id, Category::name));
            assertEquals(Map.of("srs_walkies", "Walkie-Talkies", "srs_speakers", "Speakers",
                    "srs_radios", "Radios", "srs_discs", "Discs"), categories);
            host.tick(2);

            client.mousePress(400, 240, 1);
            host.tick(2);
            assertEquals(1, clicks(level, PRESS));
            // 9600 samples, which the ten heard frames show are cut into frames of 960 (20 ms at
            // 48 kHz).
            short[] spoken = tone(960 * 10);
            voice.speak(a.m_20148_(), spoken);
            // Within the 300 ms a delivery stays visible, the players tracking A see A transmit; B sees itself receive.
            host.tick(2);
            // C is not on A's frequency, yet still receives the visual state of A transmitting.
            assertTrue(LocalConnection.received(c.m_20148_()).contains(new PlayerRadioVisualPayload(a.m_19879_(), false, false, true)));
            assertTrue(LocalConnection.received(b.m_20148_()).stream().anyMatch(p ->
                    p instanceof PlayerRadioVisualPayload v && v.entityId() == b.m_19879_() && v.receiving()));

            List<Heard> heard = voice.heard(b.m_20148_());
            assertEquals(10, heard.size());
            OpusDecoder decoder = voice.createDecoder();
            long energy = 0;
            int samples = 0;
            for (Heard frame : heard) {
                assertEquals("srs_walkies", frame.category());
                for (short s : decoder.decode(frame.opus())) {
                    energy += (long) s * s;
                    samples++;
                }
            }
            // Every spoken sample comes back, so no frame is dropped or cut short.
            assertEquals(spoken.length, samples);
            assertTrue(Math.sqrt((double) energy / samples) > 1000, "B hears A's voice");
            assertEquals(List.of(), voice.heard(c.m_20148_()));
            // The sender does not hear their own voice.
            assertEquals(List.of(), voice.heard(a.m_20148_()));

            client.mouseRelease(400, 240, 1);
            host.tick(2);
            assertEquals(1, clicks(level, RELEASE));
            voice.speak(a.m_20148_(), spoken);
            // After the release A's speech adds no frames, so B's count stays at the first ten.
            assertEquals(10, voice.heard(b.m_20148_()).size());

            // B beyond base_range (600) hears nothing.
            b.m_6034_(700, 64, 0);
            client.mousePress(400, 240, 1);
            host.tick(2);
            voice.speak(a.m_20148_(), spoken);
            // Still ten: at x = 700, B is 700 blocks from A.
            assertEquals(10, voice.heard(b.m_20148_()).size());
            client.mouseRelease(400, 240, 1);
            b.m_6034_(100, 64, 0);

            // The same through a walkie worn in a Curios slot, with key B.
            a.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
            assertTrue(CuriosInventory.of(a).wear("belt", 0, walkie(50_000, true)));
            host.tick(2);
            client.keyPress(66);
            host.tick(2);
            // Third press in all: the first mouse press, the one made while B was out of range,
            // and this key press.
            assertEquals(3, clicks(level, PRESS));
            voice.speak(a.m_20148_(), spoken);
            // The worn walkie carries the voice just as the held one did: ten more frames.
            assertEquals(20, voice.heard(b.m_20148_()).size());
            client.keyRelease(66);
            host.tick(2);

            // An unpowered walkie neither sends nor receives.
            a.m_21008_(InteractionHand.MAIN_HAND, walkie(50_000, false));
            CuriosInventory.of(a).wear("belt", 0, ItemStack.f_41583_);
            host.tick(2);
            client.mousePress(400, 240, 1);
            host.tick(2);
            voice.speak(a.m_20148_(), spoken);
            // A's only walkie is unpowered, so nothing is sent.
            assertEquals(20, voice.heard(b.m_20148_()).size());
            client.mouseRelease(400, 240, 1);
            b.m_21008_(InteractionHand.MAIN_HAND, walkie(50_000, false));
            a.m_21008_(InteractionHand.MAIN_HAND, walkie(50_000, true));
            // Now B's walkie is unpowered and A's powered, so this checks the receiving side.
            host.tick(25);
            client.mousePress(400, 240, 1);
            host.tick(2);
            voice.speak(a.m_20148_(), spoken);
            // Still twenty: an unpowered receiver hears nothing.
            assertEquals(20, voice.heard(b.m_20148_()).size());
        }
    }
}
