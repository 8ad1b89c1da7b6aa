// Stand-in for Forge 47's NetworkDirection (the host is served by no registry here).
package net.minecraftforge.network;

public enum NetworkDirection {
    PLAY_TO_SERVER, PLAY_TO_CLIENT
}
