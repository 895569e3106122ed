/*
 * Checks that booting the mod on the shared test game registers its blocks, block items, block
 * entity types, menus, creative tab, task and reward types, three datapack registries and a
 * condition serializer. It also checks that each block item shows a translated name and tooltip
 * lines rather than raw keys. Both tests read the game's global registries, so they only work once
 * TestGame.SERVER has started.
 */
package ru.evtetec.mechanized;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/**
 * The static initializer touches TestGame.SERVER, so the server boots before any test here reads a
 * registry.
 */
class BootTest {
    static { assertNotNull(TestGame.SERVER); }
    /**
     * The order matters: bootRegistersEverything compares the creative tab's contents to this list
     * in order. A new block must be added here in its tab position.
     */
    static final List<String> BLOCKS = List.of("task_board", "logistics_extension", "fluid_extension", "kinetic_extension",
            "reward_output_extension", "market_extension", "fluid_grate", "fluid_drip_nozzle");

    static ResourceLocation rl(String path) { return ResourceLocation.fromNamespaceAndPath("mechanized", path); }

    /**
     * Looks the mod's own registry up in the root registry by id and keeps only the paths, so the
     * namespace is dropped from each entry.
     */
    static Set<String> keys(String registry) {
        Registry<?> reg = BuiltInRegistries.REGISTRY.get(rl(registry));
        return reg.keySet().stream().map(ResourceLocation::getPath).collect(Collectors.toSet());
    }

    @Test
    void bootRegistersEverything() {
        for (String n : BLOCKS) {
            Block block = BuiltInRegistries.BLOCK.get(rl(n));
            assertNotNull(block, n);
            // The item under the block's id must be a BlockItem that places this exact block; any
            // other item type fails the cast.
            assertSame(block, ((BlockItem) BuiltInRegistries.ITEM.get(rl(n))).getBlock());
            // Block entity types use the block name plus "_be", for example "task_board_be";
            // fluid_drip_nozzle is not checked for one. create must give a non-null entity for the
            // block's default state.
            if (!n.equals("fluid_drip_nozzle"))
                assertNotNull(BuiltInRegistries.BLOCK_ENTITY_TYPE.get(rl(n + "_be")).create(BlockPos.ZERO, block.defaultBlockState()), n);
        }
        assertTrue(BuiltInRegistries.MENU.containsKey(rl("market")) && BuiltInRegistries.MENU.containsKey(rl("task_board")));
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(rl("mechanized"));
        // buildContents has to run before getDisplayItems, which is otherwise empty. It uses the
        // default feature flags, no operator items and the server's registry access.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(FeatureFlags.DEFAULT_FLAGS, false, TestGame.SERVER.registryAccess()));
        assertEquals(BLOCKS, tab.getDisplayItems().stream().map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).getPath()).toList());
        // These are exact set comparisons, so adding or removing a task or reward type breaks
        // them.
        assertEquals(Set.of("item", "fluid", "kinetic", "tag", "component"), keys("task_type"));
        assertEquals(Set.of("item", "loot_table", "escrow"), keys("reward_type"));
        // These registries come from the datapack, so they are looked up in the running server's
        // registry access and not in the built-in root.
        for (String n : List.of("epochs", "weights", "epoch_actions"))
            assertTrue(TestGame.SERVER.registryAccess().registry(ResourceKey.createRegistryKey(rl(n))).isPresent(), n);
        assertTrue(NeoForgeRegistries.CONDITION_SERIALIZERS.containsKey(rl("epoch_minimum")));
    }

    @Test
    void namesTooltipsAndTabTitleComeFromLangFile() {
        for (String n : BLOCKS) {
            Item item = BuiltInRegistries.ITEM.get(rl(n));
            // The list starts with the item's name, so 3 means appendHoverText adds exactly two
            // lines.
            List<Component> tip = new ArrayList<>(List.of(item.getName(new ItemStack(item))));
            item.appendHoverText(new ItemStack(item), Item.TooltipContext.EMPTY, tip, TooltipFlag.NORMAL);
            assertEquals(3, tip.size(), n);
            // An untranslated block key renders as the key itself, starting with "block.".
            tip.forEach(c -> assertFalse(c.getString().startsWith("block."), c.getString()));
        }
        assertEquals("Mechanized", BuiltInRegistries.CREATIVE_MODE_TAB.get(rl("mechanized")).getDisplayName().getString());
    }
}
