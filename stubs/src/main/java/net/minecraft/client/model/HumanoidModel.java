// Stand-in for Minecraft 1.20.1's HumanoidModel (the host is served by no registry here).
package net.minecraft.client.model;

import net.minecraft.world.entity.LivingEntity;

/** The player-shaped model. */
public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    /** How an arm holds what is in its hand. */
    public enum ArmPose {
        EMPTY,
        ITEM,
        BLOCK
    }
}
