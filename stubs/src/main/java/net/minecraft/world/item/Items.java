// Stand-in for Minecraft 1.21.1: the vanilla items the mods and their tests name, registered under their vanilla ids.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public class Items {
    public static final Item AIR = i("air", 64), IRON_INGOT = i("iron_ingot", 64), GOLD_INGOT = i("gold_ingot", 64);
    public static final Item COPPER_INGOT = i("copper_ingot", 64), NETHERITE_INGOT = i("netherite_ingot", 64);
    public static final Item NETHERITE_SCRAP = i("netherite_scrap", 64), DIAMOND = i("diamond", 64), EMERALD = i("emerald", 64);
    public static final Item LAPIS_LAZULI = i("lapis_lazuli", 64), REDSTONE = i("redstone", 64), WHEAT = i("wheat", 64), STICK = i("stick", 64);
    /**
     * These are plain items, not block items as in vanilla, so Item.BY_BLOCK gets no entry for
     * them.
     */
    public static final Item ANDESITE = i("andesite", 64), COBBLESTONE = i("cobblestone", 64), OBSIDIAN = i("obsidian", 64);
    public static final Item CRYING_OBSIDIAN = i("crying_obsidian", 64), ANCIENT_DEBRIS = i("ancient_debris", 64), GOLD_BLOCK = i("gold_block", 64);
    public static final Item DIAMOND_BLOCK = i("diamond_block", 64), LAPIS_BLOCK = i("lapis_block", 64);
    public static final Item REINFORCED_DEEPSLATE = i("reinforced_deepslate", 64), CHEST = i("chest", 64), NETHER_STAR = i("nether_star", 64);
    public static final Item EXPERIENCE_BOTTLE = i("experience_bottle", 64);
    public static final Item BUCKET = i("bucket", 16), WATER_BUCKET = i("water_bucket", 1), LAVA_BUCKET = i("lava_bucket", 1);
    public static final Item IRON_PICKAXE = i("iron_pickaxe", 1), DIAMOND_PICKAXE = i("diamond_pickaxe", 1), DIAMOND_SWORD = i("diamond_sword", 1);
    public static final Item DIAMOND_HELMET = i("diamond_helmet", 1), DIAMOND_CHESTPLATE = i("diamond_chestplate", 1);

    private static Item i(String name, int maxStackSize) { return Registry.register(BuiltInRegistries.ITEM, name, new Item(new Item.Properties().stacksTo(maxStackSize))); }
}
