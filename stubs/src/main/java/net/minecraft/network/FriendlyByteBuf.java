// Stand-in for Minecraft 1.20.1's FriendlyByteBuf (the host is served by no registry here).
package net.minecraft.network;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

/** A netty buffer with the game's own encodings (var ints, UTF strings, positions, components). */
public class FriendlyByteBuf {
    private static final int MAX_COMPONENT_LENGTH = 262144;

    /**
     * Held as a field here, while the game's FriendlyByteBuf extends ByteBuf itself, so only the
     * few methods below reach the buffer.
     */
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    /** writeVarInt: 7 bits per byte, high bit set while more follow. */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    /** readVarInt */
    public int m_130242_() {
        int value = 0;
        for (int i = 0; i < 5; i++) {
            byte b = source.readByte();
            value |= (b & 0x7F) << (7 * i);
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalStateException("VarInt too big");
    }

    /** writeBlockPos */
    public FriendlyByteBuf m_130064_(BlockPos pos) {
        source.writeLong(pos.m_121878_());
        return this;
    }

    /** readBlockPos */
    public BlockPos m_130135_() {
        return BlockPos.m_122022_(source.readLong());
    }

    /** writeUtf(text, maxLength) */
    public FriendlyByteBuf m_130072_(String text, int maxLength) {
        // Throws IllegalArgumentException where the game throws netty's EncoderException, and
        // skips the game's second check, which rejects text whose encoded bytes exceed three times
        // maxLength.
        if (text.length() > maxLength) {
            throw new IllegalArgumentException("String too big (was " + text.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    /** readUtf(maxLength) */
    public String m_130136_(int maxLength) {
        int length = m_130242_();
        if (length > maxLength * 3 || length < 0) {
            // The game throws netty's DecoderException for these limits, as it does in
            // readByteArray below.
            throw new IllegalStateException("The received encoded string buffer length is not allowed (" + length + ")");
        }
        byte[] bytes = new byte[length];
        source.readBytes(bytes);
        String text = new String(bytes, StandardCharsets.UTF_8);
        if (text.length() > maxLength) {
            throw new IllegalStateException("The received string length is longer than maximum allowed (" + text.length() + " > " + maxLength + ")");
        }
        return text;
    }

    /** writeEnum: its ordinal */
    public FriendlyByteBuf m_130068_(Enum<?> value) {
        return m_130130_(value.ordinal());
    }

    /** readEnum */
    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        return type.getEnumConstants()[m_130242_()];
    }

    /** writeByteArray */
    public FriendlyByteBuf m_130087_(byte[] bytes) {
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    /** readByteArray(maxLength) */
    public byte[] m_130101_(int maxLength) {
        int length = m_130242_();
        if (length > maxLength || length < 0) {
            throw new IllegalStateException("ByteArray with size " + length + " is bigger than allowed " + maxLength);
        }
        byte[] bytes = new byte[length];
        source.readBytes(bytes);
        return bytes;
    }

    /** writeComponent: as JSON text */
    public FriendlyByteBuf m_130083_(Component component) {
        return m_130072_(Component.Serializer.m_130703_(component), MAX_COMPONENT_LENGTH);
    }

    /** readComponent */
    public Component m_130238_() {
        return Component.Serializer.m_130701_(m_130136_(MAX_COMPONENT_LENGTH));
    }

    public int readableBytes() {
        return source.readableBytes();
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        source.writeBoolean(value);
        return this;
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }
}
