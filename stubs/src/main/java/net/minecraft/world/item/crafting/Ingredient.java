// Stand-in for Minecraft 1.21.1: the item choices of one recipe slot.
package net.minecraft.world.item.crafting;

import java.util.Arrays;
import java.util.function.Predicate;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class Ingredient implements Predicate<ItemStack> {
    private final ItemStack[] items;

    private Ingredient(ItemStack[] items) { this.items = items; }
    public static Ingredient of(ItemLike... items) { return of(Arrays.stream(items).map(ItemStack::new).toArray(ItemStack[]::new)); }
    public static Ingredient of(ItemStack... stacks) { return new Ingredient(stacks); }
    public ItemStack[] getItems() { return items; }
    /**
     * A null stack throws here, whereas Minecraft's Ingredient gives false.
     */
    public boolean test(ItemStack stack) { return Arrays.stream(items).anyMatch(s -> s.is(stack.getItem())); }
}
