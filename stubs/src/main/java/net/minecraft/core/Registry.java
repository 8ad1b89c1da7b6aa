// Stand-in for Minecraft 1.20.1's Registry: only a type for registry keys here (the host is served by no registry here).
package net.minecraft.core;

public interface Registry<T> {
}
