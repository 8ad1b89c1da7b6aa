// Stand-in for Minecraft 1.20.1's ClientGamePacketListener (the host is served by no registry here).
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
