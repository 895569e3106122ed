/*
 * A container menu for the market extension: two slots backed by an item handler, followed by the
 * player's 27 inventory slots and 9 hotbar slots. With a block entity, the menu wraps that
 * entity's itemHandler. Without one, it gets a fresh two-slot handler. Shift-click moves stacks
 * between the two market slots and the player slots, and validity is checked against the block
 * entity when there is one.
 */
package ru.evtetec.mechanized.extensions.market;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ru.evtetec.mechanized.registry.RegistryHandler;

public class MarketExtensionMenu extends AbstractContainerMenu {
    private static final int MARKET_SLOTS = 2;

    @Nullable
    private final MarketExtensionBlockEntity blockEntity;

    public MarketExtensionMenu(int containerId, Inventory playerInventory) {
        // With no block entity, the menu works on its own empty two-slot handler and, by
        // stillValid, never closes for distance.
        this(containerId, playerInventory, new ItemStackHandler(MARKET_SLOTS), null);
    }

    public MarketExtensionMenu(int containerId, Inventory playerInventory, MarketExtensionBlockEntity blockEntity) {
        // Both sides share the block entity's itemHandler directly, so changes in the menu land in
        // the block entity.
        this(containerId, playerInventory, blockEntity.itemHandler, blockEntity);
    }

    private MarketExtensionMenu(int containerId, Inventory playerInventory, IItemHandler handler, @Nullable MarketExtensionBlockEntity blockEntity) {
        super(RegistryHandler.getMenu("market", MarketExtensionMenu.class).get(), containerId);
        this.blockEntity = blockEntity;

        // Slot 0: offer (reward), slot 1: demand (sample of the wanted item)
        addSlot(new SlotItemHandler(handler, 0, 39, 31));
        addSlot(new SlotItemHandler(handler, 1, 121, 31));

        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 9; j++) addSlot(new Slot(playerInventory, 9 + j + i * 9, 12 + j * 18, 114 + i * 18));
        // The hotbar indices 0 to 8 become menu slots 29 to 37, all on row y 173.
        for (int i = 0; i < 9; i++) addSlot(new Slot(playerInventory, i, 12 + i * 18, 173));
    }

    public @Nullable MarketExtensionBlockEntity getBlockEntity() {
        return blockEntity;
    }

    @Override
    public @NotNull ItemStack quickMoveStack(@NotNull Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;

        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        // From a market slot (index 0 or 1), the stack goes to the player slots searched from the
        // end, so the hotbar fills first. From a player slot, it goes into the market slots front
        // to back.
        boolean moved = index < MARKET_SLOTS
                ? moveItemStackTo(stack, MARKET_SLOTS, slots.size(), true)
                : moveItemStackTo(stack, 0, MARKET_SLOTS, false);
        // Returning EMPTY ends vanilla's repeat loop. A non-empty return makes vanilla call this
        // again while the slot still holds the same item.
        if (!moved) return ItemStack.EMPTY;

        // moveItemStackTo shrinks stack in place, so a drained slot is cleared and a partly moved
        // one is only marked changed.
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        return original;
    }

    @Override
    public boolean stillValid(@NotNull Player player) {
        // A menu without a block entity never goes invalid. Otherwise vanilla checks that the
        // entity is still present and within reach.
        return blockEntity == null || Container.stillValidBlockEntity(blockEntity, player);
    }
}
