// Stand-in for Curios' SlotResult (the host is served by no registry here).
package top.theillusivec4.curios.api;

import net.minecraft.world.item.ItemStack;

/** A curio found in a slot. */
public record SlotResult(SlotContext slotContext, ItemStack stack) {
}
