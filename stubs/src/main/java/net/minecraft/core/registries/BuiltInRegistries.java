// Stand-in for Minecraft 1.21.1: the game's registries (vanilla entries register themselves; mods fill them on RegisterEvent).
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class BuiltInRegistries {
    private static final MappedRegistry<Registry<?>> ROOT = new MappedRegistry<>(ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("root")));
    /** All registries, in the order RegisterEvent is posted for them. */
    public static final Registry<? extends Registry<?>> REGISTRY = ROOT;
    /**
     * Plain MappedRegistry here; vanilla makes BLOCK, FLUID and ITEM defaulted registries, which
     * give air or empty for unknown ids.
     */
    public static final MappedRegistry<Block> BLOCK = add(Registries.BLOCK);
    public static final MappedRegistry<Fluid> FLUID = add(Registries.FLUID);
    public static final MappedRegistry<Item> ITEM = add(Registries.ITEM);
    public static final MappedRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = add(Registries.BLOCK_ENTITY_TYPE);
    public static final MappedRegistry<MenuType<?>> MENU = add(Registries.MENU);
    public static final MappedRegistry<CreativeModeTab> CREATIVE_MODE_TAB = add(Registries.CREATIVE_MODE_TAB);
    public static final MappedRegistry<DataComponentType<?>> DATA_COMPONENT_TYPE = add(Registries.DATA_COMPONENT_TYPE);
    static { ROOT.register(ResourceKey.create(ROOT.key(), NeoForgeRegistries.Keys.CONDITION_CODECS.location()), NeoForgeRegistries.CONDITION_SERIALIZERS); }
    static { // as Bootstrap does: the vanilla classes register their entries in their static initialisers
        for (String c : new String[] {"net.minecraft.world.level.block.Blocks", "net.minecraft.world.level.material.Fluids", "net.minecraft.world.item.Items"})
            try { Class.forName(c); } catch (ClassNotFoundException e) { throw new IllegalStateException(e); }
    }

    private static <T> MappedRegistry<T> add(ResourceKey<? extends Registry<T>> key) {
        MappedRegistry<T> registry = new MappedRegistry<>(key);
        ROOT.register(ResourceKey.create(ROOT.key(), key.location()), registry);
        return registry;
    }
}
