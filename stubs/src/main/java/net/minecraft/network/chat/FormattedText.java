// Stand-in for Minecraft 1.20.1's FormattedText (the host is served by no registry here).
package net.minecraft.network.chat;

/** Text that can be shown. */
public interface FormattedText {
    String getString();

    /** of: plain text. */
    static FormattedText m_130775_(String text) {
        return () -> text;
    }
}
