// Stand-in for Minecraft 1.20.1's IntTag (the host is served by no registry here).
package net.minecraft.nbt;

public final class IntTag extends NumericTag {
    private final int value;

    private IntTag(int value) {
        this.value = value;
    }

    /** valueOf */
    public static IntTag m_128679_(int value) {
        return new IntTag(value);
    }

    @Override
    public Integer m_8103_() {
        return value;
    }

    @Override
    public byte m_7060_() {
        return 3;
    }
}
