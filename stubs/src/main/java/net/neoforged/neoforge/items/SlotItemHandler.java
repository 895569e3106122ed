// Stand-in for NeoForge 21.1: a menu slot showing one slot of an item handler.
package net.neoforged.neoforge.items;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * mayPickup is not overridden, so picking up skips the simulated extractItem check that NeoForge's
 * SlotItemHandler makes.
 */
public class SlotItemHandler extends Slot {
    private final IItemHandler itemHandler;

    public SlotItemHandler(IItemHandler itemHandler, int index, int xPosition, int yPosition) { super(new SimpleContainer(0), index, xPosition, yPosition); this.itemHandler = itemHandler; }
    @Override public boolean mayPlace(ItemStack stack) { return !stack.isEmpty() && itemHandler.isItemValid(getContainerSlot(), stack); }
    @Override public ItemStack getItem() { return itemHandler.getStackInSlot(getContainerSlot()); }
    @Override public void set(ItemStack stack) { ((IItemHandlerModifiable) itemHandler).setStackInSlot(getContainerSlot(), stack); setChanged(); }
    @Override public int getMaxStackSize() { return itemHandler.getSlotLimit(getContainerSlot()); }
    @Override public ItemStack remove(int amount) { return itemHandler.extractItem(getContainerSlot(), amount, false); }
}
