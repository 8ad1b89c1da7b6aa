// Stand-in for Minecraft 1.20.1's SectionPos (the host is served by no registry here).
package net.minecraft.core;

/** A 16x16x16 section of the world, in section coordinates. */
public class SectionPos extends Vec3i {
    private SectionPos(int x, int y, int z) {
        super(x, y, z);
    }

    /** of(BlockPos) */
    public static SectionPos m_123199_(BlockPos pos) {
        return new SectionPos(pos.m_123341_() >> 4, pos.m_123342_() >> 4, pos.m_123343_() >> 4);
    }

    /** asLong(BlockPos): the packed section holding the block. */
    public static long m_175568_(BlockPos pos) {
        return pack(pos.m_123341_() >> 4, pos.m_123342_() >> 4, pos.m_123343_() >> 4);
    }

    /** x and z take 22 bits each, y 20. */
    private static long pack(int x, int y, int z) {
        return ((x & 0x3FFFFFL) << 42) | ((z & 0x3FFFFFL) << 20) | (y & 0xFFFFFL);
    }

    /** asLong */
    public long m_123252_() {
        return pack(m_123341_(), m_123342_(), m_123343_());
    }

    @Override
    public SectionPos m_7918_(int dx, int dy, int dz) {
        return new SectionPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
    }
}
