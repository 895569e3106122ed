// Stand-in for Minecraft 1.21.1: the enchantments component (here keyed by enchantment id).
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public record ItemEnchantments(Map<ResourceLocation, Integer> levels) {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(Map.of());
    /**
     * A bare id-to-level map, while vanilla also accepts a show_in_tooltip form.
     */
    public static final Codec<ItemEnchantments> CODEC = Codec.unboundedMap(ResourceLocation.CODEC, Codec.INT).xmap(ItemEnchantments::new, ItemEnchantments::levels);
    public boolean isEmpty() { return levels.isEmpty(); }
}
