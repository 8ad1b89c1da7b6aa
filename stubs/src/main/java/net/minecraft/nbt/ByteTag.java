// Stand-in for Minecraft 1.20.1's ByteTag (the host is served by no registry here).
package net.minecraft.nbt;

public final class ByteTag extends NumericTag {
    private final byte value;

    private ByteTag(byte value) {
        this.value = value;
    }

    /** valueOf */
    public static ByteTag m_128266_(byte value) {
        return new ByteTag(value);
    }

    @Override
    public Byte m_8103_() {
        return value;
    }

    @Override
    public byte m_7060_() {
        return 1;
    }
}
