/*
 * Drives the disc recorder screen end to end with simulated mouse and keyboard input. Two MP3
 * resources are copied into the client's Musics folder, a blank disc goes into the recorder, and a
 * file is picked and named. The upload is then watched until a recorded disc sits in the output
 * and its audio file exists on the server. The test then checks the refusals the screen shows: a
 * full output, a non-MP3 file, a file over the size limit and one over the duration limit. It also
 * checks the messages shown when recording is turned off or the player lacks the permission level.
 * ServerConfig values are static, so the test lowers the limits first and resets them in finally.
 */
package com.dravolia.simpleradiostation.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravolia.simpleradiostation.TestHost;
import com.dravolia.simpleradiostation.client.disc.ClientDiscUpload;
import com.dravolia.simpleradiostation.client.screen.DiscRecorderScreen;
import com.dravolia.simpleradiostation.config.ServerConfig;
import com.dravolia.simpleradiostation.disc.DiscStorage;
import com.dravolia.simpleradiostation.item.RecordedDiscItem;
import com.dravolia.simpleradiostation.network.DiscUploadStatusPayload;
import com.dravolia.simpleradiostation.registry.ModBlocks;
import com.dravolia.simpleradiostation.registry.ModItems;

import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.LocalConnection;

import org.junit.jupiter.api.Test;

/** Job 11: a player records an MP3 from the Musics folder onto a blank vinyl disc. */
class DiscRecorderTest {
    // The recorder panel is 176x222, centred in the 854x480 window.
    private static final int LEFT = (854 - 176) / 2, TOP = (480 - 222) / 2;
    /**
     * Key codes passed to the client's keyPress and keyRelease.
     */
    private static final int SHIFT = 340, BACKSPACE = 259, ESCAPE = 256;
    private static final BlockPos POS = new BlockPos(2, 64, 0);

    @Test
    void playerRecordsAnMp3OntoABlankDisc() throws Exception {
        // With the limits at 1 MB and 4 seconds, a file one byte over or longer than 4 s is
        // refused. 1024-byte chunks make the upload take several steps.
        ServerConfig.DISC_UPLOAD_CHUNK_BYTES.set(1024);
        ServerConfig.DISC_MAX_FILE_MB.set(1);
        ServerConfig.DISC_MAX_DURATION_SECONDS.set(4);
        try (TestHost host = TestHost.start()) {
            ServerLevel level = host.overworld();
            ServerPlayer player = host.join("Recorder", level, 0, 64, 0);
            Minecraft mc = host.connect(player);
            // Musics is created under the client's f_91069_ folder, which is a fresh temporary
            // directory for each connect, so the files are copied on every run.
            Path musics = Files.createDirectories(mc.f_91069_.toPath().resolve("Musics"));
            for (String name : List.of("a_tone.mp3", "b_tone.mp3")) {
                Files.copy(Path.of(DiscRecorderTest.class.getResource("/mp3/" + name).toURI()), musics.resolve(name));
            }
            level.m_46597_(POS, ModBlocks.DISC_RECORDER.get().m_49966_());
            // Two blank discs: the first gets recorded, and the second shows the refusal while the
            // output is still full.
            player.m_150109_().m_6836_(9, new ItemStack(ModItems.BLANK_VINYL_DISC.get(), 2));

            // The click on the recorder opens its screen; with no blank disc in, it asks for one.
            DiscRecorderScreen screen = open(host, player, mc);
            assertShows(mc, "Put in a Blank Vinyl Disc");

            // Shift-click a blank disc into the input; Select, then the first file of the list.
            mc.keyPress(SHIFT);
            // Holding SHIFT during the click moves the discs from the slot at this point into the
            // recorder's input.
            click(mc, LEFT + 8 + 8, TOP + 140 + 8);
            mc.keyRelease(SHIFT);
            host.tick(2);
            assertTrue(screen.m_6262_().hasBlankDisc());
            // Select opens the file list. The next click picks its first entry, a_tone.mp3, and
            // the screen then shows its length, 0:03.
            click(mc, LEFT + 129, TOP + 32);
            click(mc, LEFT + 40, TOP + 62 + 5);
            assertShows(mc, "a_tone.mp3");
            assertShows(mc, "0:03");

            // Name the disc and Record: it goes up in chunks, is checked and lands in the output.
            click(mc, LEFT + 80, TOP + 86);
            erase(mc);
            assertShows(mc, "Give the disc a name");
            mc.type("Morning Tone");
            host.tick(1);
            // This point is the Record button. The upload and the server's validation then run
            // over the following ticks.
            click(mc, LEFT + 88, TOP + 105);
            waitForUpload(host);
            assertEquals(ClientDiscUpload.Phase.DONE, ClientDiscUpload.phase(), ClientDiscUpload.message().getString());
            List<DiscUploadStatusPayload> statuses = statuses(player);
            // Exactly three PROGRESS statuses are expected with 1024-byte chunks, so this count
            // depends on the size of a_tone.mp3. A VALIDATING status must arrive as well.
            assertEquals(3, statuses.stream().filter(s -> s.status() == DiscUploadStatusPayload.Status.PROGRESS).count());
            assertTrue(statuses.stream().anyMatch(s -> s.status() == DiscUploadStatusPayload.Status.VALIDATING));
            assertShows(mc, "Recorded \"Morning Tone\"");
            // Slot 1 of the menu is the output, where the recorded disc lands. Its audio id names
            // a file in the server's DiscStorage.
            ItemStack disc = screen.m_6262_().m_38853_(1).m_7993_();
            assertTrue(disc.m_150930_(ModItems.RECORDED_VINYL_DISC.get()));
            assertTrue(Files.isRegularFile(DiscStorage.file(host.server, RecordedDiscItem.getAudioId(disc))));
            // Hovering over the output slot shows the disc's tooltip with its name and length.
            mc.mouseMove(LEFT + 61 + 8, TOP + 24 + 8);
            String tooltip = mc.render(0).describe();
            assertTrue(tooltip.contains("Morning Tone") && tooltip.contains("0:03"), tooltip);

            // Refusals the screen shows: the output still full, then files that cannot go.
            mc.keyPress(ESCAPE);
            open(host, player, mc);
            mc.keyPress(SHIFT);
            click(mc, LEFT + 8 + 8, TOP + 140 + 8);
            mc.keyRelease(SHIFT);
            host.tick(2);
            // A second blank disc can't be recorded while the output still holds a disc; the
            // screen asks for that disc to be taken out first.
            assertShows(mc, "Take the disc out of th");
            // Clicking the output picks the disc up, and the click one row (18 px) lower puts it
            // down, which frees the output.
            click(mc, LEFT + 61 + 8, TOP + 24 + 8);
            click(mc, LEFT + 8 + 8, TOP + 140 + 18 + 8);
            host.tick(2);
            Path text = Files.writeString(musics.resolve("notes.txt"), "not audio");
            // Files dropped on the window are offered for recording; the .txt file is refused by
            // its type.
            mc.dropFiles(List.of(text));
            assertShows(mc, "Only MP3 files can be");
            Path big = musics.resolve("big.mp3");
            try (RandomAccessFile file = new RandomAccessFile(big.toFile(), "rw")) {
                // 1024 × 1024 + 1 bytes is one byte over the 1 MB limit set above.
                file.setLength(1024 * 1024 + 1);
            }
            mc.dropFiles(List.of(big));
            assertShows(mc, "File too big: the limit");
            // b_tone.mp3 is under 1 MB but runs past the 4-second limit.
            mc.dropFiles(List.of(musics.resolve("b_tone.mp3")));
            assertShows(mc, "Too long: the limit is");

            // Recording turned off, or a player below the permission level, is told on opening.
            ServerConfig.DISC_ENABLED.set(false);
            mc.keyPress(ESCAPE);
            open(host, player, mc);
            assertShows(mc, "Disc recording is turne");
            ServerConfig.DISC_ENABLED.set(true);
            // This player is below level 2, so opening the recorder reports the missing
            // permission.
            ServerConfig.DISC_RECORDER_PERMISSION_LEVEL.set(2);
            mc.keyPress(ESCAPE);
            open(host, player, mc);
            assertShows(mc, "You don't have permis");
        } finally {
            // Fixed values are put back whether or not an assertion failed, so later tests don't
            // run with the lowered limits or with recording turned off.
            ServerConfig.DISC_UPLOAD_CHUNK_BYTES.set(30000);
            ServerConfig.DISC_MAX_FILE_MB.set(15);
            ServerConfig.DISC_MAX_DURATION_SECONDS.set(300);
            ServerConfig.DISC_ENABLED.set(true);
            ServerConfig.DISC_RECORDER_PERMISSION_LEVEL.set(0);
        }
    }

    /**
     * Ticks once, has the player use its main-hand item on the recorder's top face, and ticks
     * twice more. The client must then show a DiscRecorderScreen, which is returned already cast.
     */
    private static DiscRecorderScreen open(TestHost host, ServerPlayer player, Minecraft mc) {
        host.tick(1);
        player.f_8941_.m_7179_(player, player.m_284548_(), player.m_21205_(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(POS), Direction.UP, POS, false));
        host.tick(2);
        return assertInstanceOf(DiscRecorderScreen.class, mc.f_91080_);
    }

    /** Ticks until the validator's result came back (it decodes on its own thread). */
    private static void waitForUpload(TestHost host) throws InterruptedException {
        // Polls at most 500 times with a 5 ms sleep each, about 2.5 s plus tick time, and stops as
        // soon as the upload is no longer busy. On timeout it simply returns, and the DONE
        // assertion then fails with the upload's message.
        for (int i = 0; i < 500 && ClientDiscUpload.busy(); i++) {
            host.tick(1);
            Thread.sleep(5);
        }
    }

    private static List<DiscUploadStatusPayload> statuses(ServerPlayer player) {
        // Takes the packets the player's local connection has received and keeps only the upload
        // status payloads, in list order.
        return LocalConnection.received(player.m_20148_()).stream()
                .filter(DiscUploadStatusPayload.class::isInstance).map(DiscUploadStatusPayload.class::cast).toList();
    }

    /** The screen draws the text; the status line is cut with "..." past 160 px. */
    private static void assertShows(Minecraft mc, String text) {
        // Searches the description of a freshly rendered frame, so the text must actually be
        // drawn, not merely stored.
        String shown = mc.render(0).describe();
        assertTrue(shown.contains(text), shown);
    }

    private static void click(Minecraft mc, double x, double y) {
        mc.mousePress(x, y, 0);
        mc.mouseRelease(x, y, 0);
    }

    /**
     * Twenty presses clear a field of up to twenty characters; a longer name would leave text
     * behind.
     */
    private static void erase(Minecraft mc) {
        for (int i = 0; i < 20; i++) mc.keyPress(BACKSPACE);
    }
}
