/*
 * Registers the mod's two menu types, calibrator and disc recorder, in the simple_radio_station
 * namespace.
 */
package com.dravolia.simpleradiostation.registry;

import com.dravolia.simpleradiostation.menu.CalibratorMenu;
import com.dravolia.simpleradiostation.menu.DiscRecorderMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** All menu types registered by the mod. */
public final class ModMenus {

    public static final DeferredRegister<MenuType<?>> MENU_TYPES =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "simple_radio_station");

    /**
     * IForgeMenuType.create takes a factory that also receives a buffer. This lets the server send
     * extra data to the client when the menu opens, so CalibratorMenu and DiscRecorderMenu need
     * constructors of that shape.
     */
    public static final RegistryObject<MenuType<CalibratorMenu>> CALIBRATOR =
            MENU_TYPES.register("calibrator", () -> IForgeMenuType.create(CalibratorMenu::new));

    public static final RegistryObject<MenuType<DiscRecorderMenu>> DISC_RECORDER =
            MENU_TYPES.register("disc_recorder", () -> IForgeMenuType.create(DiscRecorderMenu::new));

    private ModMenus() {
    }
}
