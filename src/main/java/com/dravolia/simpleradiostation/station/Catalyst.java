/*
 * Ties each catalyst to an item and to server-configured values. Each constant keeps a supplier,
 * so its item is looked up on every call to item() rather than when the enum is initialized. of()
 * maps a stack back to a catalyst, and noiseZone() and displayPercent() read the config value for
 * that catalyst.
 */
package com.dravolia.simpleradiostation.station;

import com.dravolia.simpleradiostation.config.ServerConfig;
import com.dravolia.simpleradiostation.registry.ModItems;

import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public enum Catalyst {

	NONE(() -> Items.f_41852_),
	GOLD(() -> Items.f_41912_),
	AMETHYST(() -> Items.f_150998_),
	GILDED_BLACKSTONE(() -> Items.f_42758_),
	BLACK_AMETHYST(() -> ModItems.BLACK_AMETHYST_BLOCK.get());

	private final Supplier<Item> item;

	Catalyst(Supplier<Item> item) {
		this.item = item;
	}

	public Item item() {
		return item.get();
	}

	/** Catalyst corresponding to an item, or {@link #NONE} if it is not one. */
	public static Catalyst of(ItemStack stack) {
		// An empty stack is NONE before any item comparison.
		if (stack.m_41619_()) {
			return NONE;
		}
		for (Catalyst catalyst : values()) {
			// NONE is skipped, so a stack holding NONE's item still falls through to NONE.
			// Otherwise the first match in declaration order wins.
			if (catalyst != NONE && stack.m_150930_(catalyst.item())) {
				return catalyst;
			}
		}
		return NONE;
	}

	public static boolean isCatalyst(ItemStack stack) {
		return of(stack) != NONE;
	}

	/** Noise zone radius for this catalyst, from {@code ServerConfig}. */
	public int noiseZone() {
		return switch (this) {
			case NONE -> ServerConfig.NOISE_ZONE_NONE.get();
			case GOLD -> ServerConfig.NOISE_ZONE_GOLD.get();
			case AMETHYST -> ServerConfig.NOISE_ZONE_AMETHYST.get();
			case GILDED_BLACKSTONE -> ServerConfig.NOISE_ZONE_GILDED_BLACKSTONE.get();
			case BLACK_AMETHYST -> ServerConfig.NOISE_ZONE_BLACK_AMETHYST.get();
		};
	}

	/** Display percent for this catalyst, from {@code ServerConfig}; zero with no catalyst. */
	public double displayPercent() {
		return switch (this) {
			// NONE has no config entry here and always reports zero.
			case NONE -> 0.0;
			case GOLD -> ServerConfig.DISPLAY_PERCENT_GOLD.get();
			case AMETHYST -> ServerConfig.DISPLAY_PERCENT_AMETHYST.get();
			case GILDED_BLACKSTONE -> ServerConfig.DISPLAY_PERCENT_GILDED_BLACKSTONE.get();
			case BLACK_AMETHYST -> ServerConfig.DISPLAY_PERCENT_BLACK_AMETHYST.get();
		};
	}
}
