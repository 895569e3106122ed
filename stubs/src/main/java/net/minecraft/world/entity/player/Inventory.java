// Stand-in for Minecraft 1.21.1: a player's inventory (36 main, 4 armor, 1 offhand) with vanilla stacking on add.
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;
    public final NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
    public final NonNullList<ItemStack> armor = NonNullList.withSize(4, ItemStack.EMPTY);
    public final NonNullList<ItemStack> offhand = NonNullList.withSize(1, ItemStack.EMPTY);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;

    public Inventory(Player player) { this.player = player; }
    public ItemStack getSelected() { return selected >= 0 && selected < 9 ? items.get(selected) : ItemStack.EMPTY; }
    public int getFreeSlot() { for (int i = 0; i < items.size(); i++) if (items.get(i).isEmpty()) return i; return -1; }
    private boolean hasRemainingSpaceForItem(ItemStack dest, ItemStack stack) {
        return !dest.isEmpty() && ItemStack.isSameItemSameComponents(dest, stack) && dest.isStackable() && dest.getCount() < getMaxStackSize(dest);
    }
    public int getSlotWithRemainingSpace(ItemStack stack) {
        if (hasRemainingSpaceForItem(getItem(selected), stack)) return selected;
        if (hasRemainingSpaceForItem(getItem(SLOT_OFFHAND), stack)) return SLOT_OFFHAND;
        for (int i = 0; i < items.size(); i++) if (hasRemainingSpaceForItem(items.get(i), stack)) return i;
        return -1;
    }
    private int addResource(int slot, ItemStack stack) {
        int count = stack.getCount();
        ItemStack dest = getItem(slot);
        if (dest.isEmpty()) { dest = stack.copyWithCount(0); setItem(slot, dest); }
        int k = Math.min(count, getMaxStackSize(dest) - dest.getCount());
        dest.grow(k);
        return count - k;
    }
    public boolean add(ItemStack stack) { return add(-1, stack); }
    /**
     * Unlike Minecraft, a damaged stack is not sent straight to a free slot, a player with
     * infinite materials does not have a leftover stack zeroed, and no pickup animation time is
     * set.
     */
    public boolean add(int slot, ItemStack stack) {
        if (stack.isEmpty()) return false;
        int before;
        do {
            before = stack.getCount();
            int s = slot == -1 ? getSlotWithRemainingSpace(stack) : slot;
            if (s == -1) s = getFreeSlot();
            stack.setCount(s == -1 ? before : addResource(s, stack));
        } while (!stack.isEmpty() && stack.getCount() < before);
        return stack.getCount() < before;
    }

    private NonNullList<ItemStack> list(int[] slot) {
        for (NonNullList<ItemStack> l : compartments) { if (slot[0] < l.size()) return l; slot[0] -= l.size(); }
        return null;
    }
    public int getContainerSize() { return 41; }
    public boolean isEmpty() { return compartments.stream().allMatch(l -> l.stream().allMatch(ItemStack::isEmpty)); }
    public ItemStack getItem(int index) { int[] s = {index}; NonNullList<ItemStack> l = list(s); return l == null ? ItemStack.EMPTY : l.get(s[0]); }
    public ItemStack removeItem(int index, int count) { int[] s = {index}; NonNullList<ItemStack> l = list(s); return l == null ? ItemStack.EMPTY : ContainerHelper.removeItem(l, s[0], count); }
    public ItemStack removeItemNoUpdate(int index) { int[] s = {index}; NonNullList<ItemStack> l = list(s); return l == null ? ItemStack.EMPTY : ContainerHelper.takeItem(l, s[0]); }
    public void setItem(int index, ItemStack stack) { int[] s = {index}; NonNullList<ItemStack> l = list(s); if (l != null) l.set(s[0], stack); }
    /**
     * Empty here, while Minecraft's Inventory counts each change in timesChanged.
     */
    public void setChanged() {}
    public boolean stillValid(Player player) { return !this.player.isRemoved(); }
    public void clearContent() { compartments.forEach(NonNullList::clear); }
}
