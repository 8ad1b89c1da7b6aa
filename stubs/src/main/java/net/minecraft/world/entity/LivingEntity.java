// Stand-in for Minecraft 1.20.1's LivingEntity (the host is served by no registry here).
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private ItemStack mainHand = ItemStack.f_41583_;
    private ItemStack offHand = ItemStack.f_41583_;

    protected LivingEntity(Level level) {
        super(level);
    }

    /** getItemInHand */
    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? m_21205_() : m_21206_();
    }

    /** setItemInHand */
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            mainHand = stack;
        } else {
            offHand = stack;
        }
    }

    /** getMainHandItem */
    public ItemStack m_21205_() {
        return mainHand;
    }

    /** getOffhandItem */
    public ItemStack m_21206_() {
        return offHand;
    }

    /** getMainArm */
    public HumanoidArm m_5737_() {
        // This is always RIGHT here, whereas in the game a player's main arm follows its own
        // main-arm setting.
        return HumanoidArm.RIGHT;
    }
}
