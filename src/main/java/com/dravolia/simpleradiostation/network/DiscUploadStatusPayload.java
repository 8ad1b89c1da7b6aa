/*
 * Reports an upload's state from server to client: the upload id, one of five statuses, a received
 * byte count and a text component, all passed to ClientAccess.onDiscUploadStatus.
 */
package com.dravolia.simpleradiostation.network;

import com.dravolia.simpleradiostation.client.ClientAccess;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;

public record DiscUploadStatusPayload(int uploadId, Status status, int receivedBytes, Component message) {
    /**
     * Status is written by write and rebuilt by read from Status.class, so both ends must share
     * the same set of constants.
     */
    public enum Status {
        ACCEPTED,
        PROGRESS,
        VALIDATING,
        DONE,
        ERROR
    }

    public void write(FriendlyByteBuf buf) {
        buf.m_130130_(uploadId);
        buf.m_130068_(status);
        buf.m_130130_(receivedBytes);
        buf.m_130083_(message);
    }

    public static DiscUploadStatusPayload read(FriendlyByteBuf buf) {
        return new DiscUploadStatusPayload(buf.m_130242_(), buf.m_130066_(Status.class), buf.m_130242_(), buf.m_130238_());
    }

    public static void handle(DiscUploadStatusPayload payload) {
        ClientAccess.onDiscUploadStatus(payload);
    }
}
