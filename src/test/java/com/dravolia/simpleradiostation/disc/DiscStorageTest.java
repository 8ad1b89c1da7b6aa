/*
 * Checks DiscStorage's deduplication and its total size limit. Uploads are written as small text
 * files in the temp directory, then handed to store with their sha256 and a byte limit. The tests
 * read totalBytes and the .mp3 files in the storage directory to see what was kept. The steps run
 * in order on one host, so each one depends on the storage state the step before left.
 */
package com.dravolia.simpleradiostation.disc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dravolia.simpleradiostation.TestHost;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class DiscStorageTest {

    @Test
    void theSameAudioIsStoredOnceAndTheTotalLimitHolds() throws Exception {
        try (TestHost host = TestHost.start()) {
            MinecraftServer server = host.server;
            // "song" is 4 bytes, well within the 10-byte total limit passed below.
            Path first = upload(server, "song");
            String sha = DiscStorage.sha256(first);
            UUID id = DiscStorage.store(server, first, sha, 10);
            assertTrue(Files.isRegularFile(DiscStorage.file(server, id)));
            // store consumes the upload: the temp file is gone once it returns.
            assertFalse(Files.exists(first));
            assertEquals(4, DiscStorage.totalBytes(server));

            // The same bytes again: the stored audio is reused and the upload thrown away.
            Path again = upload(server, "song");
            // Same sha256: store returns the first id instead of adding a file.
            assertEquals(id, DiscStorage.store(server, again, DiscStorage.sha256(again), 10));
            assertFalse(Files.exists(again));
            assertEquals(1, storedFiles(server));
            assertEquals(4, DiscStorage.totalBytes(server));

            // Past the total limit nothing is stored and the upload is deleted.
            Path other = upload(server, "another");
            assertThrows(DiscStorage.NoSpaceException.class,
                    () -> DiscStorage.store(server, other, DiscStorage.sha256(other), 10));
            assertFalse(Files.exists(other));
            assertEquals(4, DiscStorage.totalBytes(server));

            // An indexed file that went missing is stored again under a new id.
            Files.delete(DiscStorage.file(server, id));
            Path lost = upload(server, "song");
            // The limit is raised to 100 so only the missing file, not space, decides the outcome.
            UUID anew = DiscStorage.store(server, lost, sha, 100);
            assertNotEquals(id, anew);
            assertTrue(Files.isRegularFile(DiscStorage.file(server, anew)));
        }
    }

    /**
     * Writes the text to a fresh temp file and returns its path.
     */
    private static Path upload(MinecraftServer server, String content) throws IOException {
        return Files.writeString(DiscStorage.newTempFile(server), content);
    }

    /**
     * Counts only names ending in .mp3, the form stored audio takes in the storage directory.
     */
    private static long storedFiles(MinecraftServer server) throws IOException {
        try (Stream<Path> files = Files.list(DiscStorage.directory(server))) {
            return files.filter(p -> p.toString().endsWith(".mp3")).count();
        }
    }
}
