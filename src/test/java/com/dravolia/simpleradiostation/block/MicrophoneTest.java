/*
 * Sets up a microphone wired to a speaker and checks switching it on and off, the notes it plays,
 * that a second, overlapping microphone stays off, and aiming. The test then feeds a 440 Hz tone
 * to the voice chat server as the singer's voice. A listener near the speaker must receive it in
 * the speakers category, loud enough to be the tone rather than silence. The microphone is then
 * rewired to an active AM intensifier, and a walkie-talkie far away on the same frequency must
 * receive the voice too.
 */
package com.dravolia.simpleradiostation.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravolia.simpleradiostation.TestHost;
import com.dravolia.simpleradiostation.block.entity.MicrophoneBlockEntity;
import com.dravolia.simpleradiostation.item.WalkieTalkieItem;
import com.dravolia.simpleradiostation.radio.Band;
import com.dravolia.simpleradiostation.radio.RadioFrequency;
import com.dravolia.simpleradiostation.registry.ModItemData;
import com.dravolia.simpleradiostation.registry.ModItems;
import com.dravolia.simpleradiostation.sound.RadioSounds;
import com.dravolia.simpleradiostation.station.StationTest;

import de.maxhenkel.voicechat.api.opus.OpusDecoder;
import de.maxhenkel.voicechat.standin.ForgeVoicechat;
import de.maxhenkel.voicechat.standin.Heard;
import de.maxhenkel.voicechat.standin.VoiceChatServer;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Job 8: a powered microphone carries the voice of a player inside its capture box to its speaker. */
class MicrophoneTest {

    /**
     * A 440 Hz sine at amplitude 8000, sampled 48 000 times per second. 960 samples make one 20 ms
     * frame, so tone(960 * 10) yields ten heard frames.
     */
    static short[] tone(int samples) {
        short[] pcm = new short[samples];
        for (int i = 0; i < samples; i++) pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 48_000.0));
        return pcm;
    }

    /** Root mean square of the decoded frames. */
    static double loudness(List<Heard> frames, OpusDecoder decoder) {
        // The total is kept in a long because 9600 samples of up to 8000² = 64 000 000 each would
        // overflow an int. With no frames, samples stays 0, the result is NaN, and any > check
        // fails.
        long energy = 0;
        int samples = 0;
        for (Heard frame : frames) {
            for (short s : decoder.decode(frame.opus())) {
                energy += (long) s * s;
                samples++;
            }
        }
        return Math.sqrt((double) energy / samples);
    }

    /**
     * Counts every level sound whose pitch equals the note pitch of any given semitone. The
     * 3-then-6 checks show that the list keeps adding up during the test.
     */
    private static long notes(ServerLevel level, int... semitones) {
        return level.sounds.stream().filter(s -> {
            for (int n : semitones) if (s.pitch() == RadioSounds.notePitch(n)) return true;
            return false;
        }).count();
    }

    @Test
    void microphoneSwitchesAimsAndCarriesVoiceToItsSpeaker() {
        try (TestHost host = TestHost.start()) {
            ServerLevel level = host.overworld();
            ServerPlayer a = host.join("Singer", level, 0.5, 64, 1.5);
            ServerPlayer listener = host.join("Listener", level, 4.5, 64, 3.5);
            ServerPlayer far = host.join("Faraway", level, 0.5, 64, 11.5);
            BlockPos mic = new BlockPos(0, 64, 0), speaker = new BlockPos(4, 64, 0), later = new BlockPos(0, 64, -2);
            StationTest.use(a, ModItems.MICROPHONE.get(), mic);
            StationTest.use(a, ModItems.SPEAKER.get(), speaker);
            ItemStack wire = new ItemStack(ModItems.GOLD_WIRE.get(), 4);
            StationTest.use(a, wire, mic);
            StationTest.use(a, wire, speaker);
            host.tick(2);
            StationTest.use(a, ModItems.MICROPHONE.get(), later);
            host.tick(2);

            // An empty-hand use toggles power. Each switch, on or off, plays three notes at
            // semitones 12, 16 and 19, so the count goes 3 then 6.
            StationTest.use(a, (ItemLike) null, mic);
            host.tick(6);
            assertTrue(level.m_8055_(mic).m_61143_(MicrophoneBlock.POWERED));
            assertEquals(3, notes(level, 12, 16, 19));
            StationTest.use(a, (ItemLike) null, mic);
            host.tick(6);
            assertFalse(level.m_8055_(mic).m_61143_(MicrophoneBlock.POWERED));
            assertEquals(6, notes(level, 12, 16, 19));
            StationTest.use(a, (ItemLike) null, mic);
            // The click on the microphone at 0, 64, -2 leaves it off while the first microphone is
            // powered.
            StationTest.use(a, (ItemLike) null, later); // overlaps the earlier microphone
            assertFalse(level.m_8055_(later).m_61143_(MicrophoneBlock.POWERED));
            // While a.m_20260_(true) is in effect, the use moves the aim step to 1 instead of
            // switching, so the microphone stays powered.
            a.m_20260_(true);
            StationTest.use(a, (ItemLike) null, mic);
            a.m_20260_(false);
            assertEquals(1, ((MicrophoneBlockEntity) level.m_7702_(mic)).getAimStep());
            assertTrue(level.m_8055_(mic).m_61143_(MicrophoneBlock.POWERED));
            host.tick(2);

            VoiceChatServer voice = ForgeVoicechat.voice();
            short[] spoken = tone(960 * 10);
            voice.speak(a.m_20148_(), spoken);
            List<Heard> heard = voice.heard(listener.m_20148_());
            // The singer is inside the capture box, so the listener near the speaker gets all ten
            // frames.
            assertEquals(10, heard.size());
            assertTrue(heard.stream().allMatch(h -> h.category().equals("srs_speakers")));
            // A clean sine of amplitude 8000 has an RMS of 8000 / √2 ≈ 5657, so a value above 1000
            // shows the tone came through, not silence.
            assertTrue(loudness(heard, voice.createDecoder()) > 1000, "the speaker plays A's voice");

            // Faraway, at z 11.5, is not captured. Heard lists keep adding up, so an unchanged 10
            // means nothing new arrived.
            voice.speak(far.m_20148_(), spoken);
            assertEquals(10, voice.heard(listener.m_20148_()).size());

            // Through a wired active intensifier on 500.00 AM, B's walkie on 500.00 AM hears A.
            ServerPlayer b = host.join("Walker", level, 0.5, 64, 100.5);
            ItemStack walkie = new ItemStack(ModItems.WALKIE_TALKIE.get());
            // 50 000 hundredths is 500.00, the same value as the AM frequency stored on the
            // intensifier item.
            WalkieTalkieItem.setFrequency(walkie, 50_000);
            WalkieTalkieItem.setPowered(walkie, true);
            b.m_21008_(InteractionHand.MAIN_HAND, walkie);
            BlockPos intensifier = new BlockPos(-4, 64, 0), gold = intensifier.m_121945_(Direction.SOUTH);
            ItemStack tuned = new ItemStack(ModItems.INTENSIFIER.get());
            ModItemData.RADIO_FREQUENCY.set(tuned, new RadioFrequency(50_000, Band.AM));
            StationTest.use(a, tuned, intensifier); // A faces south: the input is on the east face
            StationTest.use(a, Items.f_41912_, gold);
            // Six antennas are stacked on the block south of the intensifier, at y + 1 to y + 6.
            for (int y = 1; y <= 6; y++) StationTest.use(a, ModItems.ANTENNA.get(), gold.m_6630_(y));
            // Using the wire on the already-wired speaker removes that wire, which leaves the
            // microphone's output free.
            StationTest.use(a, wire, speaker); // its one output now goes to the station
            StationTest.use(a, wire, mic);
            // The wire started at the microphone ends on the intensifier's east face, its input
            // for this placement. The last message confirms the connection.
            a.f_8941_.m_7179_(a, level, wire, InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.m_82512_(intensifier), Direction.EAST, intensifier, false));
            assertEquals("Wire connected", a.shownMessages.get(a.shownMessages.size() - 1).message().getString());
            host.tick(3);
            voice.speak(a.m_20148_(), spoken);
            List<Heard> walkieHeard = voice.heard(b.m_20148_());
            // B stands about 100 blocks away, so its ten frames come over the radio link, in the
            // walkies category.
            assertEquals(10, walkieHeard.size());
            assertTrue(walkieHeard.stream().allMatch(h -> h.category().equals("srs_walkies")));
            assertTrue(loudness(walkieHeard, voice.createDecoder()) > 1000, "B's walkie carries A's voice");
        }
    }
}
