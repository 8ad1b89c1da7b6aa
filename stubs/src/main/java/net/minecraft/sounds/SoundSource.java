// Stand-in for Minecraft 1.20.1's SoundSource (the host is served by no registry here).
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS,
    PLAYERS
}
