// Stand-in for Minecraft 1.21.1: a menu of slots; broadcastChanges tells the listeners of each changed slot.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    private final NonNullList<ItemStack> lastSlots = NonNullList.create();
    private final List<ContainerListener> containerListeners = new ArrayList<>();
    @Nullable private final MenuType<?> menuType;
    public final int containerId;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) { this.menuType = menuType; this.containerId = containerId; }
    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }
    protected Slot addSlot(Slot slot) { slot.index = slots.size(); slots.add(slot); lastSlots.add(ItemStack.EMPTY); return slot; }
    public Slot getSlot(int slotId) { return slots.get(slotId); }
    public void addSlotListener(ContainerListener listener) { if (!containerListeners.contains(listener)) { containerListeners.add(listener); broadcastChanges(); } }
    /**
     * Only the listeners hear of changes here; unlike Minecraft, nothing syncs the slots, carried
     * stack or data slots to the remote side.
     */
    public void broadcastChanges() {
        for (int i = 0; i < slots.size(); i++) {
            ItemStack stack = slots.get(i).getItem();
            if (ItemStack.matches(lastSlots.get(i), stack)) continue;
            ItemStack copy = stack.copy();
            lastSlots.set(i, copy);
            for (ContainerListener l : List.copyOf(containerListeners)) l.slotChanged(this, i, copy);
        }
    }
    /**
     * Empty here, whereas Minecraft hands the carried stack back to the player.
     */
    public void removed(Player player) {}
    public abstract ItemStack quickMoveStack(Player player, int index);
    public abstract boolean stillValid(Player player);

    protected boolean moveItemStackTo(ItemStack stack, int startIndex, int endIndex, boolean reverseDirection) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int i = reverseDirection ? endIndex - 1 : startIndex; !stack.isEmpty() && (reverseDirection ? i >= startIndex : i < endIndex); i += reverseDirection ? -1 : 1) {
                Slot slot = slots.get(i);
                ItemStack dest = slot.getItem();
                if (dest.isEmpty() || !ItemStack.isSameItemSameComponents(stack, dest)) continue;
                int max = slot.getMaxStackSize(dest), n = Math.min(stack.getCount(), max - dest.getCount());
                if (n > 0) { dest.grow(n); stack.shrink(n); slot.setChanged(); moved = true; }
            }
        }
        for (int i = reverseDirection ? endIndex - 1 : startIndex; !stack.isEmpty() && (reverseDirection ? i >= startIndex : i < endIndex); i += reverseDirection ? -1 : 1) {
            Slot slot = slots.get(i);
            if (!slot.getItem().isEmpty() || !slot.mayPlace(stack)) continue;
            slot.set(stack.split(slot.getMaxStackSize(stack)));
            moved = true;
            break;
        }
        return moved;
    }
}
