// Stand-in for Minecraft 1.21.1 + NeoForge 21.1: the screen factories by menu type (filled by RegisterMenuScreensEvent).
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    private static final Map<MenuType<?>, MenuScreens.ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    /** Opens the registered screen on a client menu made by the type (stand-in: the client player's containerMenu is left alone, as that player is the server's). */
    public static <T extends AbstractContainerMenu> void create(@Nullable MenuType<T> type, Minecraft mc, int windowId, Component title) {
        MenuScreens.ScreenConstructor<T, ?> factory = (MenuScreens.ScreenConstructor<T, ?>) SCREENS.get(type);
        if (factory != null) mc.setScreen(factory.create(type.create(windowId, mc.player.getInventory()), mc.player.getInventory(), title));
    }
    /** Stand-in: private in vanilla; RegisterMenuScreensEvent registers through it. */
    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void register(MenuType<? extends M> type, MenuScreens.ScreenConstructor<M, U> factory) {
        SCREENS.put(type, factory);
    }

    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen & MenuAccess<T>> {
        U create(T menu, Inventory inventory, Component title);
    }
}
