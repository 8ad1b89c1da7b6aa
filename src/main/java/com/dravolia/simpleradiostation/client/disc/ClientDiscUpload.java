/*
 * Holds one upload at a time in static fields. begin numbers the upload, works out the chunk count
 * and announces the upload to the server, then waits. Server status payloads drive onStatus:
 * ACCEPTED and PROGRESS call pump, which sends chunks while the unacknowledged bytes stay under
 * WINDOW chunks and sends the end payload after the last chunk. DONE and ERROR drop the bytes and
 * keep the server's message.
 */
package com.dravolia.simpleradiostation.client.disc;

import com.dravolia.simpleradiostation.network.DiscUploadChunkPayload;
import com.dravolia.simpleradiostation.network.DiscUploadEndPayload;
import com.dravolia.simpleradiostation.network.DiscUploadStartPayload;
import com.dravolia.simpleradiostation.network.DiscUploadStatusPayload;
import com.dravolia.simpleradiostation.network.ModNetwork;

import java.util.Arrays;

import net.minecraft.network.chat.Component;

/**
 * Client state for an in-flight disc upload: chunks the payload, keeps a small
 * number of chunks in flight, and tracks server-reported
 * progress/validation state.
 */
public final class ClientDiscUpload {

    public enum Phase { IDLE, WAITING, UPLOADING, VALIDATING, DONE, ERROR }

    private static final int WINDOW = 4;

    private static int nextId = 1;
    private static int uploadId;
    private static byte[] data;
    private static int chunkBytes;
    private static int chunkCount;
    private static int sentChunks;
    private static int acked;
    private static Phase phase = Phase.IDLE;
    private static Component message = Component.m_237119_();

    private ClientDiscUpload() {
    }

    public static void begin(byte[] bytes, String title, int chunkSize) {
        uploadId = nextId++;
        data = bytes;
        chunkBytes = chunkSize;
        // Ceiling division: 10000 bytes at 4096 per chunk gives 3 chunks, and the last holds 1808
        // bytes. Zero bytes gives 0 chunks.
        chunkCount = (bytes.length + chunkSize - 1) / chunkSize;
        sentChunks = 0;
        acked = 0;
        phase = Phase.WAITING;
        message = Component.m_237119_();
        ModNetwork.sendToServer(new DiscUploadStartPayload(uploadId, bytes.length, chunkCount, title));
    }

    public static void reset() {
        uploadId = 0;
        data = null;
        phase = Phase.IDLE;
        message = Component.m_237119_();
    }

    public static void onStatus(DiscUploadStatusPayload p) {
        // Statuses carrying an earlier upload id, or arriving after reset, are ignored.
        if (p.uploadId() != uploadId || phase == Phase.IDLE) {
            return;
        }
        switch (p.status()) {
            case ACCEPTED -> {
                phase = Phase.UPLOADING;
                pump();
            }
            case PROGRESS -> {
                acked = p.receivedBytes();
                pump();
            }
            case VALIDATING -> phase = Phase.VALIDATING;
            case DONE -> finish(Phase.DONE, p.message());
            case ERROR -> finish(Phase.ERROR, p.message());
        }
    }

    private static void finish(Phase result, Component text) {
        phase = result;
        message = text;
        data = null;
    }

    private static void pump() {
        if (phase != Phase.UPLOADING || data == null) {
            return;
        }
        while (sentChunks < chunkCount
                && (long) sentChunks * chunkBytes - acked < (long) WINDOW * chunkBytes) {
            int from = sentChunks * chunkBytes;
            int to = Math.min(data.length, from + chunkBytes);
            ModNetwork.sendToServer(
                    new DiscUploadChunkPayload(uploadId, sentChunks, Arrays.copyOfRange(data, from, to)));
            sentChunks++;
            if (sentChunks == chunkCount) {
                ModNetwork.sendToServer(new DiscUploadEndPayload(uploadId));
            }
        }
    }

    public static Phase phase() {
        return phase;
    }

    public static boolean busy() {
        return phase == Phase.WAITING || phase == Phase.UPLOADING || phase == Phase.VALIDATING;
    }

    public static float progress() {
        if (data == null || data.length == 0) {
            // With no bytes held, as after finish or reset or for a zero-length upload, this
            // reports 1 only while validating and 0 otherwise.
            return phase == Phase.VALIDATING ? 1f : 0f;
        }
        return Math.min(1f, acked / (float) data.length);
    }

    public static Component message() {
        return message;
    }
}
