/*
 * Plays recorded discs at jukeboxes in a started TestHost and checks the results. Discs are built
 * by copying a bundled MP3 into DiscStorage and tagging a recorded-disc stack with the returned
 * id, then put in with StationTest.use. Announcements are counted from DiscNowPlayingPayloads the
 * player's LocalConnection received. Audio is checked from the frames ForgeVoicechat's voice
 * reports each player heard. Because that audio runs in real time while the host ticks only on
 * request, the checks poll and sleep. The playback limit in ServerConfig is shared state, so it is
 * put back to 5 in a finally block even when an assertion fails.
 */
package com.dravolia.simpleradiostation.disc;

import static com.dravolia.simpleradiostation.station.StationTest.use;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravolia.simpleradiostation.TestHost;
import com.dravolia.simpleradiostation.config.ServerConfig;
import com.dravolia.simpleradiostation.item.RecordedDiscItem;
import com.dravolia.simpleradiostation.network.DiscNowPlayingPayload;
import com.dravolia.simpleradiostation.registry.ModItems;

import de.maxhenkel.voicechat.api.opus.OpusDecoder;
import de.maxhenkel.voicechat.standin.ForgeVoicechat;
import de.maxhenkel.voicechat.standin.Heard;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.JukeboxBlockEntity;
import net.minecraftforge.network.LocalConnection;

import org.junit.jupiter.api.Test;

/** Job 12: a recorded disc plays at the jukebox; redstone pauses and resumes it; its end stops it. */
public class DiscPlaybackTest {

    /** A recorded disc of the 3 s test tone, its audio stored with the world. */
    public static ItemStack disc(MinecraftServer server, String title) throws Exception {
        // The three-argument overload below always uses the bundled a_tone.mp3, so every disc
        // built here has the same stored audio and sha256.
        return disc(server, "a_tone.mp3", title);
    }

    /**
     * Stores the resource through the same temp-file path an upload uses, so store reuses an
     * existing id when the bytes match.
     */
    private static ItemStack disc(MinecraftServer server, String file, String title) throws Exception {
        Path temp = DiscStorage.newTempFile(server);
        Files.copy(Path.of(DiscPlaybackTest.class.getResource("/mp3/" + file).toURI()), temp,
                StandardCopyOption.REPLACE_EXISTING);
        // 1 << 20 is a 1,048,576-byte total limit, far above the test files, so store does not
        // throw NoSpaceException here.
        UUID id = DiscStorage.store(server, temp, DiscStorage.sha256(temp), 1 << 20);
        ItemStack disc = new ItemStack(ModItems.RECORDED_VINYL_DISC.get());
        // The stack carries only the audio id, the title and the 3; the audio itself stays in
        // DiscStorage.
        RecordedDiscItem.setDisc(disc, id, title, 3);
        return disc;
    }

    /** What the player heard on channels of the category, polled (the audio runs in real time) until more than after. */
    public static List<Heard> heard(UUID player, String category, int after) throws InterruptedException {
        // Only heard frames whose category equals the given one count, so sounds from other
        // channels do not end the wait.
        List<Heard> heard;
        int waits = 0;
        do {
            Thread.sleep(10);
            heard = ForgeVoicechat.voice().heard(player).stream().filter(h -> category.equals(h.category())).toList();
        } while (heard.size() <= after && ++waits < 200);
        return heard;
    }

    /**
     * Counts announcements equal to the given title, so each new start or resume raises the count
     * by one.
     */
    static long nowPlaying(ServerPlayer player, String title) {
        return LocalConnection.received(player.m_20148_()).stream().filter(new DiscNowPlayingPayload(title)::equals).count();
    }

    static String lastMessage(ServerPlayer player) {
        // Reads the newest message shown to the player; it throws if none was shown.
        return player.shownMessages.get(player.shownMessages.size() - 1).message().getString();
    }

    /**
     * Ticks the record has played: TickCount minus RecordStartTick, both read from the same tag.
     */
    static long ticksIn(JukeboxBlockEntity jukebox) {
        return jukebox.m_187482_().m_128454_("TickCount") - jukebox.m_187482_().m_128454_("RecordStartTick");
    }

    @Test
    void aRecordedDiscPlaysPausesResumesAndEndsAtTheJukebox() throws Exception {
        try (TestHost host = TestHost.start()) {
            ServerLevel level = host.overworld();
            // Dj stands 3.5 blocks from the first jukebox. Far, about 100 blocks away, must get
            // neither the announcement nor any audio.
            ServerPlayer player = host.join("Dj", level, 0.5, 64, -3.5);
            ServerPlayer far = host.join("Far", level, 0.5, 64, 100);
            // The second jukebox sits 6 blocks east, close enough for Dj to use it as well.
            BlockPos jukebox = new BlockPos(0, 64, 0), other = new BlockPos(6, 64, 0);
            level.m_46597_(jukebox, Blocks.f_50131_.m_49966_());
            level.m_46597_(other, Blocks.f_50131_.m_49966_());

            use(player, disc(host.server, "Morning Tone"), jukebox);
            host.tick(2);
            assertEquals(1, nowPlaying(player, "Morning Tone"));
            assertEquals(0, nowPlaying(far, "Morning Tone"));
            // Waits for more than 5 frames so the loudness check below has data to work on.
            List<Heard> heard = heard(player.m_20148_(), "srs_discs", 5);
            OpusDecoder decoder = ForgeVoicechat.voice().createDecoder();
            long energy = 0;
            for (Heard frame : heard) {
                short[] pcm = decoder.decode(frame.opus());
                // Each frame decodes to 960 samples, 20 ms of 48 kHz mono.
                assertEquals(960, pcm.length);
                for (short s : pcm) energy += (long) s * s;
            }
            // Root mean square of all decoded samples: the sum of squares divided by frames × 960,
            // then square-rooted. Silence gives 0, so any value above 500 means the tone came
            // through.
            assertTrue(Math.sqrt((double) energy / (heard.size() * 960)) > 500, "the tone is heard");
            // Checks every category, not only srs_discs: the far player hears nothing at all.
            assertEquals(List.of(), ForgeVoicechat.voice().heard(far.m_20148_()));

            // A second jukebox past the limit of one disc playing tells its player.
            ServerConfig.DISC_MAX_SIMULTANEOUS_PLAYBACKS.set(1);
            // With the limit at 1 and Morning Tone still playing, this start is refused and the
            // refusal is shown to Dj.
            use(player, disc(host.server, "Second"), other);
            host.tick(1);
            assertEquals("Too many discs are playing right now", lastMessage(player));
            // Puts the limit back before the pause steps so the resume below is not refused.
            ServerConfig.DISC_MAX_SIMULTANEOUS_PLAYBACKS.set(5);

            // Redstone beside the jukebox pauses it; taking it away resumes from there and announces again.
            host.tick(20);
            // Power 15 is set on the block east of the jukebox, its neighbour.
            level.setRedstonePower(jukebox.m_121945_(Direction.EAST), 15);
            host.tick(2);
            JukeboxBlockEntity box = (JukeboxBlockEntity) level.m_7702_(jukebox);
            assertFalse(box.m_272025_());
            // Frames heard up to the pause, the baseline for the silence check.
            int paused = heard(player.m_20148_(), "srs_discs", 0).size();
            host.tick(10);
            // The audio runs on its own clock, so real time has to pass for any leaked frames to
            // show up.
            Thread.sleep(100);
            // One frame already in flight at the pause is allowed.
            assertTrue(heard(player.m_20148_(), "srs_discs", 0).size() <= paused + 1, "no audio while paused");
            level.setRedstonePower(jukebox.m_121945_(Direction.EAST), 0);
            host.tick(2);
            assertTrue(box.m_272025_());
            // At least the 20 ticks played before the pause remain, so playback went on from
            // there.
            assertTrue(ticksIn(box) >= 20, "resumed from the point reached, not from 0");
            // The resume sends a second announcement of the same title.
            assertEquals(2, nowPlaying(player, "Morning Tone"));
            // Waits for two new frames after the resume; the count is not checked, the call only
            // lets the audio catch up.
            heard(player.m_20148_(), "srs_discs", paused + 2);

            // At the end of the 3 s (plus 1 s) the jukebox stops.
            host.tick(80 - (int) ticksIn(box));
            assertFalse(box.m_272025_());

            // A disc whose audio file was deleted stops its jukebox and tells the player.
            host.tick(1);
            // A null item takes the disc out of the jukebox; the cast picks the ItemLike overload
            // of use.
            use(player, (ItemLike) null, jukebox);
            ItemStack lost = disc(host.server, "Lost");
            // Only the stored audio file is removed; the disc stack still names its id.
            Files.delete(DiscStorage.file(host.server, RecordedDiscItem.getAudioId(lost)));
            use(player, lost, jukebox);
            host.tick(1);
            assertEquals("This disc's audio is missing", lastMessage(player));
            assertFalse(box.m_272025_());
        } finally {
            ServerConfig.DISC_MAX_SIMULTANEOUS_PLAYBACKS.set(5);
        }
    }

    @Test
    void aSwappedDiscPlaysItsOwnAudioAndAPoweredJukeboxWaits() throws Exception {
        try (TestHost host = TestHost.start()) {
            ServerLevel level = host.overworld();
            ServerPlayer player = host.join("Dj", level, 0.5, 64, -3.5);
            // The power position is the jukebox's east neighbour, the same spot the first test
            // powers.
            BlockPos jukebox = new BlockPos(0, 64, 0), power = jukebox.m_121945_(Direction.EAST);
            level.m_46597_(jukebox, Blocks.f_50131_.m_49966_());
            JukeboxBlockEntity box = (JukeboxBlockEntity) level.m_7702_(jukebox);
            use(player, disc(host.server, "A"), jukebox);
            host.tick(20);
            // Channel of the first disc's audio, to tell its frames apart from the next disc's
            // frames.
            UUID first = heard(player.m_20148_(), "srs_discs", 0).get(0).channelId();

            // Out and another disc in within one tick: the new disc starts from 0, announced, on a channel of its own.
            use(player, (ItemLike) null, jukebox);
            // b_tone.mp3 has different bytes, so it is stored under a new id with audio of its
            // own.
            use(player, disc(host.server, "b_tone.mp3", "B"), jukebox);
            host.tick(1);
            assertEquals(1, nowPlaying(player, "B"));
            // The new disc's record started at most one tick ago, not at A's 20-odd ticks.
            assertTrue(ticksIn(box) <= 1);
            int before = heard(player.m_20148_(), "srs_discs", 0).size();
            // The three frames that follow the snapshot all come from a channel other than A's.
            assertTrue(heard(player.m_20148_(), "srs_discs", before + 3).subList(before, before + 3).stream()
                    .noneMatch(h -> h.channelId().equals(first)), "the first disc's audio stopped");

            // A disc put into a powered jukebox waits, and plays once the power is gone.
            use(player, (ItemLike) null, jukebox);
            // The jukebox is powered before the disc goes in, so the disc waits instead of
            // playing.
            level.setRedstonePower(power, 15);
            use(player, disc(host.server, "A"), jukebox);
            host.tick(2);
            assertFalse(box.m_272025_());
            level.setRedstonePower(power, 0);
            host.tick(2);
            assertTrue(box.m_272025_());
            // The first A announced once earlier; this second announcement is for the start after
            // the power was gone.
            assertEquals(2, nowPlaying(player, "A"));
        }
    }
}
