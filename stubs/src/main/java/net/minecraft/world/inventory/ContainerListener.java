// Stand-in for Minecraft 1.21.1: told of a menu's slot and data changes on broadcastChanges.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public interface ContainerListener {
    void slotChanged(AbstractContainerMenu containerToSend, int dataSlotIndex, ItemStack stack);
    void dataChanged(AbstractContainerMenu containerMenu, int dataSlotIndex, int value);
}
