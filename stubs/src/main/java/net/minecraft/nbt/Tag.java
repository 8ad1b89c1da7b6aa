// Stand-in for Minecraft 1.20.1's Tag (the host is served by no registry here).
package net.minecraft.nbt;

/** One NBT value. Type ids: 1 byte, 3 int, 4 long, 6 double, 8 string, 9 list, 10 compound, 11 int array. */
public interface Tag {
    /** getId */
    byte m_7060_();

    /** copy */
    Tag m_6426_();

    /** getAsString */
    String m_7916_();
}
