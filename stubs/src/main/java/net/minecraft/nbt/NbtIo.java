// Stand-in for Minecraft 1.20.1's NbtIo (the host is served by no registry here).
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** Reads and writes a tag tree as gzipped NBT: type byte, name, payload. */
public final class NbtIo {
    private NbtIo() {
    }

    public static void writeCompressed(CompoundTag tag, Path file) throws IOException {
        // Missing parent folders are created first; the game's NbtIo does not do this, so there a
        // missing folder makes the write fail.
        Files.createDirectories(file.getParent());
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(Files.newOutputStream(file))))) {
            out.writeByte(tag.m_7060_());
            out.writeUTF("");
            write(tag, out);
        }
    }

    public static CompoundTag readCompressed(Path file) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(Files.newInputStream(file))))) {
            if (in.readByte() != 10) throw new IOException("Root tag must be a compound tag");
            in.readUTF();
            return (CompoundTag) read((byte) 10, in);
        }
    }

    private static void write(Tag tag, DataOutput out) throws IOException {
        if (tag instanceof ByteTag t) out.writeByte(t.m_7063_());
        else if (tag instanceof IntTag t) out.writeInt(t.m_7047_());
        else if (tag instanceof LongTag t) out.writeLong(t.m_7046_());
        else if (tag instanceof DoubleTag t) out.writeDouble(t.m_7061_());
        else if (tag instanceof StringTag t) out.writeUTF(t.m_7916_());
        else if (tag instanceof ListTag t) {
            out.writeByte(t.m_7264_());
            out.writeInt(t.size());
            for (Tag element : t) write(element, out);
        } else if (tag instanceof CompoundTag t) {
            for (String key : t.m_128431_()) {
                Tag value = t.m_128423_(key);
                out.writeByte(value.m_7060_());
                out.writeUTF(key);
                write(value, out);
            }
            out.writeByte(0);
        } else if (tag instanceof IntArrayTag t) {
            out.writeInt(t.m_128648_().length);
            for (int v : t.m_128648_()) out.writeInt(v);
        } else {
            throw new IOException("Cannot write tag " + tag);
        }
    }

    /**
     * No depth or size limit applies here, unlike the game's reader, which stops past a nesting
     * depth of 512.
     */
    private static Tag read(byte type, DataInput in) throws IOException {
        switch (type) {
            case 1: return ByteTag.m_128266_(in.readByte());
            case 3: return IntTag.m_128679_(in.readInt());
            case 4: return LongTag.m_128882_(in.readLong());
            case 6: return DoubleTag.m_128500_(in.readDouble());
            case 8: return StringTag.m_129297_(in.readUTF());
            case 9: {
                byte elementType = in.readByte();
                int size = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) list.add(read(elementType, in));
                return list;
            }
            case 10: {
                CompoundTag compound = new CompoundTag();
                byte valueType;
                while ((valueType = in.readByte()) != 0) {
                    String key = in.readUTF();
                    compound.m_128365_(key, read(valueType, in));
                }
                return compound;
            }
            case 11: {
                int[] values = new int[in.readInt()];
                for (int i = 0; i < values.length; i++) values[i] = in.readInt();
                return new IntArrayTag(values);
            }
            // Short, float, byte-array and long-array payloads end the read here, though the game
            // reads them.
            default: throw new IOException("Unknown tag type " + type);
        }
    }
}
