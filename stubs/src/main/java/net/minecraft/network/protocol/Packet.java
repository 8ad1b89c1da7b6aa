// Stand-in for Minecraft 1.20.1's Packet (the host is served by no registry here).
package net.minecraft.network.protocol;

public interface Packet<T> {
}
