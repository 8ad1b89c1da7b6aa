// Stand-in for Minecraft 1.20.1's NumericTag (the host is served by no registry here).
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    /** getAsNumber */
    public abstract Number m_8103_();

    /** getAsInt */
    public int m_7047_() {
        return m_8103_().intValue();
    }

    /** getAsLong */
    public long m_7046_() {
        return m_8103_().longValue();
    }

    /** getAsDouble */
    public double m_7061_() {
        return m_8103_().doubleValue();
    }

    /** getAsByte */
    public byte m_7063_() {
        return m_8103_().byteValue();
    }

    @Override
    public Tag m_6426_() {
        return this;
    }

    @Override
    public String m_7916_() {
        // Gives the bare number, unlike the game's string form, which adds a type letter such as
        // b, L or d to byte, long and double tags.
        return m_8103_().toString();
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((NumericTag) o).m_8103_().equals(m_8103_());
    }

    @Override
    public int hashCode() {
        return m_8103_().hashCode();
    }

    @Override
    public String toString() {
        return m_7916_();
    }
}
