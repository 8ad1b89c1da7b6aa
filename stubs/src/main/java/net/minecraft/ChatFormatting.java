// Stand-in for Minecraft 1.20.1's ChatFormatting (the host is served by no registry here).
package net.minecraft;

/** The text colours the mod uses. */
public enum ChatFormatting {
    DARK_GRAY(0x555555),
    GRAY(0xAAAAAA),
    GOLD(0xFFAA00),
    GREEN(0x55FF55),
    RED(0xFF5555);

    private final Integer color;

    ChatFormatting(Integer color) {
        this.color = color;
    }

    /** getColor: the RGB colour. */
    public Integer m_126665_() {
        return color;
    }
}
