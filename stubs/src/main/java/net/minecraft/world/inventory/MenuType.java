// Stand-in for Minecraft 1.21.1: a registered menu type with its client-side constructor.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlagSet;

public class MenuType<T extends AbstractContainerMenu> {
    private final MenuType.MenuSupplier<T> constructor;

    /**
     * The feature flags are dropped here, so requiredFeatures has no effect.
     */
    public MenuType(MenuType.MenuSupplier<T> constructor, FeatureFlagSet requiredFeatures) { this.constructor = constructor; }
    public T create(int containerId, Inventory playerInventory) { return constructor.create(containerId, playerInventory); }

    public interface MenuSupplier<T extends AbstractContainerMenu> { T create(int containerId, Inventory playerInventory); }
}
