/*
 * Drives the server's side of a disc upload by calling DiscUploads.start, chunk and end directly
 * as the player. Each start or error is answered with a DiscUploadStatusPayload on the player's
 * LocalConnection. Every test first opens a real Disc Recorder with a blank disc in its input
 * slot. Config values are static and shared across tests, so they are set before the host starts
 * and reset after it closes. Upload ids come from a counter, so each start in a test uses a new
 * id.
 */
package com.dravolia.simpleradiostation.disc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dravolia.simpleradiostation.TestHost;
import com.dravolia.simpleradiostation.block.entity.DiscRecorderBlockEntity;
import com.dravolia.simpleradiostation.config.ServerConfig;
import com.dravolia.simpleradiostation.network.DiscUploadChunkPayload;
import com.dravolia.simpleradiostation.network.DiscUploadStartPayload;
import com.dravolia.simpleradiostation.network.DiscUploadStatusPayload;
import com.dravolia.simpleradiostation.registry.ModBlocks;
import com.dravolia.simpleradiostation.registry.ModItems;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.LocalConnection;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The server's side of a disc upload: what it accepts at the start, chunk by chunk and over time. */
class DiscUploadsTest {
    /**
     * Small chunk size, set in config, so a 2500-byte upload splits into 3 chunks.
     */
    private static final int CHUNK = 1024;
    private static final BlockPos POS = new BlockPos(1, 64, 0);

    private TestHost host;
    private ServerPlayer player;
    private SimpleContainer slots;
    /**
     * Each start takes the next id, so a refusal can be matched to the upload it ended.
     */
    private int nextId = 100;

    @BeforeEach
    void openRecorder() {
        // Set before the host starts so the server uses 1024-byte chunks from the first upload on.
        ServerConfig.DISC_UPLOAD_CHUNK_BYTES.set(CHUNK);
        host = TestHost.start();
        player = host.join("Uploader", host.overworld(), 0, 64, 0);
        host.overworld().m_46597_(POS, ModBlocks.DISC_RECORDER.get().m_49966_());
        // A use of the recorder with an empty main hand opens it for the player, as a click would.
        player.f_8941_.m_7179_(player, host.overworld(), ItemStack.f_41583_, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(POS), Direction.UP, POS, false));
        slots = ((DiscRecorderBlockEntity) host.overworld().m_7702_(POS)).getInventory();
        slots.m_6836_(DiscRecorderBlockEntity.INPUT, new ItemStack(ModItems.BLANK_VINYL_DISC.get()));
    }

    @AfterEach
    void close() {
        // The host is closed first, then every value the tests change is put back so the next test
        // starts from defaults.
        host.close();
        ServerConfig.DISC_UPLOAD_CHUNK_BYTES.set(30000);
        ServerConfig.DISC_ENABLED.set(true);
        ServerConfig.DISC_RECORDER_PERMISSION_LEVEL.set(0);
        ServerConfig.DISC_STORAGE_MAX_TOTAL_MB.set(1024);
    }

    @Test
    void startRefusesWhatTheRecorderCannotTake() {
        // 2500 bytes at 1024 per chunk need 3 chunks, so 2 is wrong; 0 bytes in 0 chunks is
        // refused too.
        assertEquals("The upload was invalid", refusal(start(2500, 2, "Song")));
        assertEquals("The upload was invalid", refusal(start(0, 0, "Song")));
        assertEquals("The disc needs a name", refusal(start(2500, 3, "   ")));
        // One byte over 15 MB; (15 × 1,048,576 + 1) / 1024 rounded up is 15 × 1024 + 1 chunks, so
        // only the size is wrong.
        assertEquals("File too big: the limit is 15 MB", refusal(start(15 * 1024 * 1024 + 1, 15 * 1024 + 1, "Song")));
        ServerConfig.DISC_STORAGE_MAX_TOTAL_MB.set(1);
        // With 1 MB of total storage, 1,048,577 bytes in 1025 chunks cannot fit.
        assertEquals("The server has no room left for more discs", refusal(start(1024 * 1024 + 1, 1025, "Song")));
        // Level 2 is required from here on, so Dj must be raised to level 2 before the next
        // refusals can be reached.
        ServerConfig.DISC_RECORDER_PERMISSION_LEVEL.set(2);
        assertEquals("You don't have permission to record discs", refusal(start(2500, 3, "Song")));
        player.permissionLevel = 2;
        ServerConfig.DISC_ENABLED.set(false);
        assertEquals("Disc recording is turned off on this server", refusal(start(2500, 3, "Song")));
        ServerConfig.DISC_ENABLED.set(true);
        // The output slot is filled while the input slot still holds the blank disc.
        slots.m_6836_(DiscRecorderBlockEntity.OUTPUT, new ItemStack(ModItems.RECORDED_VINYL_DISC.get()));
        assertEquals("The output slot is full", refusal(start(2500, 3, "Song")));
        slots.m_6836_(DiscRecorderBlockEntity.INPUT, ItemStack.f_41583_);
        assertEquals("Put a Blank Vinyl Disc in the recorder", refusal(start(2500, 3, "Song")));
        // After m_6915_ the recorder counts as no longer open.
        player.m_6915_();
        assertEquals("The Disc Recorder is no longer open", refusal(start(2500, 3, "Song")));
    }

    @Test
    void chunksMustComeInOrderAtFullSizeAndWithinTheTotal() {
        // 2500 bytes go as 1024, 1024 and 452.
        int id = start(2500, 3, "Song");
        // The first start of this test is accepted.
        assertEquals(DiscUploadStatusPayload.Status.ACCEPTED, last().status());
        // A chunk for an unknown id is ignored; the accepted status stays the last one sent.
        DiscUploads.chunk(player, new DiscUploadChunkPayload(id + 1, 0, new byte[CHUNK]));
        assertEquals(DiscUploadStatusPayload.Status.ACCEPTED, last().status(), "another upload's chunk is ignored");
        // Chunk 1 before chunk 0 breaks the order and ends the upload.
        DiscUploads.chunk(player, new DiscUploadChunkPayload(id, 1, new byte[CHUNK]));
        assertEquals("The upload was invalid", refusal(id));

        id = start(2500, 3, "Song");
        // Every chunk but the last must be exactly 1024 bytes; 1023 is refused.
        DiscUploads.chunk(player, new DiscUploadChunkPayload(id, 0, new byte[CHUNK - 1]));
        assertEquals("The upload was invalid", refusal(id));

        id = start(2500, 3, "Song");
        DiscUploads.chunk(player, new DiscUploadChunkPayload(id, 0, new byte[CHUNK]));
        DiscUploads.chunk(player, new DiscUploadChunkPayload(id, 1, new byte[CHUNK]));
        // Progress reports the running byte count: 2 × 1024.
        assertEquals(2048, last().receivedBytes());
        // Only 2500 − 2048 = 452 bytes remain, so 453 would go past the total.
        DiscUploads.chunk(player, new DiscUploadChunkPayload(id, 2, new byte[453]));
        assertEquals("The upload was invalid", refusal(id));

        // An end before every byte came is refused.
        id = start(2500, 3, "Song");
        DiscUploads.chunk(player, new DiscUploadChunkPayload(id, 0, new byte[CHUNK]));
        // End after 1024 of 2500 bytes.
        DiscUploads.end(player, id);
        assertEquals("The upload was invalid", refusal(id));
    }

    @Test
    void sixteenChunksATickPassAndTheSeventeenthAbortsTheUpload() {
        // 40 full chunks, more than two ticks' worth at 16 a tick.
        int id = start(40 * CHUNK, 40, "Song");
        for (int i = 0; i < 16; i++) DiscUploads.chunk(player, new DiscUploadChunkPayload(id, i, new byte[CHUNK]));
        // The tick resets the per-tick count, so 16 more are allowed.
        host.tick(1);
        for (int i = 16; i < 32; i++) DiscUploads.chunk(player, new DiscUploadChunkPayload(id, i, new byte[CHUNK]));
        assertEquals(32 * CHUNK, last().receivedBytes());
        // The 17th chunk in one tick aborts the whole upload.
        DiscUploads.chunk(player, new DiscUploadChunkPayload(id, 32, new byte[CHUNK]));
        assertEquals("The upload was sent too fast", refusal(id));
    }

    @Test
    void anUploadSilentForThirtySecondsTimesOut() {
        int id = start(2500, 3, "Song");
        // 300 ticks is 15 s; the chunk then resets the silence clock.
        host.tick(300);
        DiscUploads.chunk(player, new DiscUploadChunkPayload(id, 0, new byte[CHUNK]));
        // 600 ticks is exactly 30 s since the chunk, not yet past the limit.
        host.tick(600);
        assertEquals(DiscUploadStatusPayload.Status.PROGRESS, last().status());
        host.tick(1);
        assertEquals("The upload timed out", refusal(id));
        // A timed-out upload leaves no file in the temp directory.
        assertEquals(List.of(), listTemp());
    }

    private int start(int totalBytes, int chunkCount, String title) {
        int id = nextId++;
        DiscUploads.start(player, new DiscUploadStartPayload(id, totalBytes, chunkCount, title));
        return id;
    }

    /**
     * Newest status payload the player received; it throws if none came.
     */
    private DiscUploadStatusPayload last() {
        List<Object> sent = LocalConnection.received(player.m_20148_());
        return (DiscUploadStatusPayload) sent.stream().filter(DiscUploadStatusPayload.class::isInstance)
                .reduce((a, b) -> b).orElseThrow();
    }

    /** The message of the error the upload ended with. */
    private String refusal(int id) {
        // Checks that the newest status is an error for this upload before returning its text.
        DiscUploadStatusPayload status = last();
        assertEquals(id, status.uploadId());
        assertEquals(DiscUploadStatusPayload.Status.ERROR, status.status());
        return status.message().getString();
    }

    private List<String> listTemp() {
        try (Stream<Path> files = Files.list(DiscStorage.tempDirectory(host.server))) {
            return files.map(p -> p.getFileName().toString()).toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
