// Stand-in for Minecraft 1.20.1's LongTag (the host is served by no registry here).
package net.minecraft.nbt;

public final class LongTag extends NumericTag {
    private final long value;

    private LongTag(long value) {
        this.value = value;
    }

    /** valueOf */
    public static LongTag m_128882_(long value) {
        return new LongTag(value);
    }

    @Override
    public Long m_8103_() {
        return value;
    }

    @Override
    public byte m_7060_() {
        return 4;
    }
}
