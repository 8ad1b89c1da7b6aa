// Stand-in for Minecraft 1.20.1's DoubleTag (the host is served by no registry here).
package net.minecraft.nbt;

public final class DoubleTag extends NumericTag {
    private final double value;

    private DoubleTag(double value) {
        this.value = value;
    }

    /** valueOf */
    public static DoubleTag m_128500_(double value) {
        return new DoubleTag(value);
    }

    @Override
    public Double m_8103_() {
        return value;
    }

    @Override
    public byte m_7060_() {
        return 6;
    }
}
