// Stand-in for Minecraft 1.20.1's HumanoidArm (the host is served by no registry here).
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT,
    RIGHT;
}
