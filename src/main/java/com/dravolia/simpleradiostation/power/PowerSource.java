package com.dravolia.simpleradiostation.power;

import net.minecraft.world.item.ItemStack;

/** Abstraction over what provides power to a station. */
public interface PowerSource {
    /**
     * Both methods take the item stack the power belongs to; drain takes a tick count.
     */
    boolean hasPower(ItemStack stack);

    /** Consume power for the given number of ticks. */
    void drain(ItemStack stack, int ticks);

    /** Infinite power that never drains. */
    PowerSource INFINITE = new PowerSource() {
        @Override
        public boolean hasPower(ItemStack stack) {
            return true;
        }

        @Override
        public void drain(ItemStack stack, int ticks) {
        }
    };
}
