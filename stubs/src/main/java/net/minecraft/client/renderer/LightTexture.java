// Stand-in for Minecraft 1.20.1's LightTexture (the host is served by no registry here).
package net.minecraft.client.renderer;

/** Packs block light (bits 4-7) and sky light (bits 20-23) into one int. */
public class LightTexture {
    private LightTexture() {}

    /** pack */
    public static int m_109885_(int blockLight, int skyLight) {
        return blockLight << 4 | skyLight << 20;
    }

    /** block */
    public static int m_109883_(int packedLight) {
        return (packedLight & 0xFFFF) >> 4;
    }

    /** sky */
    public static int m_109894_(int packedLight) {
        return packedLight >> 20 & 0xFFFF;
    }
}
