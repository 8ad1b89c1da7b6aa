// Stand-in for Minecraft 1.20.1's Abilities (the host is served by no registry here).
package net.minecraft.world.entity.player;

public class Abilities {
    /** instabuild: creative mode's free building. */
    public boolean f_35937_;
}
