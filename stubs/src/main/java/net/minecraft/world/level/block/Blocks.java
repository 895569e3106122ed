// Stand-in for Minecraft 1.21.1: the vanilla blocks the mods name, registered under their ids and bound to the vanilla ore tags.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;

public class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().replaceable()));
    public static final Block COBBLESTONE = register("cobblestone", new Block(Properties.of()));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, Properties.of().replaceable()));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, Properties.of().replaceable()));
    /**
     * Unlike the other ores, not bound to its ore tag here, while Minecraft's iron_ore is in
     * iron_ores.
     */
    public static final Block IRON_ORE = register("iron_ore", new Block(Properties.of()));
    public static final Block GOLD_ORE = ore("gold_ore", BlockTags.GOLD_ORES);
    public static final Block DEEPSLATE_GOLD_ORE = ore("deepslate_gold_ore", BlockTags.GOLD_ORES);
    public static final Block NETHER_GOLD_ORE = ore("nether_gold_ore", BlockTags.GOLD_ORES);
    public static final Block LAPIS_ORE = ore("lapis_ore", BlockTags.LAPIS_ORES);
    public static final Block DEEPSLATE_LAPIS_ORE = ore("deepslate_lapis_ore", BlockTags.LAPIS_ORES);
    public static final Block DIAMOND_ORE = ore("diamond_ore", BlockTags.DIAMOND_ORES);
    public static final Block DEEPSLATE_DIAMOND_ORE = ore("deepslate_diamond_ore", BlockTags.DIAMOND_ORES);
    public static final Block REDSTONE_ORE = ore("redstone_ore", BlockTags.REDSTONE_ORES);
    public static final Block DEEPSLATE_REDSTONE_ORE = ore("deepslate_redstone_ore", BlockTags.REDSTONE_ORES);
    public static final Block EMERALD_ORE = ore("emerald_ore", BlockTags.EMERALD_ORES);
    public static final Block DEEPSLATE_EMERALD_ORE = ore("deepslate_emerald_ore", BlockTags.EMERALD_ORES);
    public static final Block OBSIDIAN = register("obsidian", new Block(Properties.of()));
    /**
     * This cauldron and the lava cauldron are plain blocks here, whereas Minecraft makes them
     * cauldron blocks that fill and empty with buckets.
     */
    public static final Block CAULDRON = register("cauldron", new Block(Properties.of()));
    public static final Block WATER_CAULDRON = register("water_cauldron", new LayeredCauldronBlock(Properties.of()));
    public static final Block LAVA_CAULDRON = register("lava_cauldron", new Block(Properties.of()));
    public static final Block ANCIENT_DEBRIS = register("ancient_debris", new Block(Properties.of()));
    public static final Block POINTED_DRIPSTONE = register("pointed_dripstone", new PointedDripstoneBlock(Properties.of()));

    private static Block register(String id, Block block) {
        BuiltInRegistries.BLOCK.register(ResourceKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace(id)), block);
        return block;
    }

    private static Block ore(String id, TagKey<Block> tag) {
        Block block = register(id, new Block(Properties.of()));
        BuiltInRegistries.BLOCK.bindTag(tag, block);
        return block;
    }
}
