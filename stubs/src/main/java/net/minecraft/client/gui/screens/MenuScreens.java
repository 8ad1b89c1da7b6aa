// Stand-in for Minecraft 1.20.1's MenuScreens (the host is served by no registry here).
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/** The screen factory registered for each menu type; opens the screen of a menu the server opened. */
public final class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    private MenuScreens() {
    }

    /** register */
    public static <M extends AbstractContainerMenu, U extends Screen> void m_96206_(
            MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        SCREENS.put(type, factory);
    }

    /**
     * Opens the registered screen for a client menu: the menu becomes the local player's open
     * menu and its screen the current screen. False when no screen is registered for its type.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static boolean open(AbstractContainerMenu menu, Component title) {
        ScreenConstructor factory = SCREENS.get(menu.m_6772_());
        if (factory == null) {
            return false;
        }
        Minecraft mc = Minecraft.m_91087_();
        Screen screen = (Screen) factory.m_96214_(menu, mc.f_91074_.m_150109_(), title);
        mc.f_91074_.f_36096_ = menu;
        mc.m_91152_(screen);
        return true;
    }

    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        /** create */
        U m_96214_(T menu, Inventory inventory, Component title);
    }
}
