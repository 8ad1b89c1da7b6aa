// Stand-in for Forge 47's Dist (the host is served by no registry here).
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
