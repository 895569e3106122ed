/*
 * Holds the mod's DeferredRegisters, all in the "mechanized" namespace, plus string-keyed maps of
 * the suppliers they return, so other code can look entries up by name. Five fixed registers hold
 * blocks, items, block entities, menus and creative tabs. The register* methods queue entries, and
 * registerAll attaches those registers to the bus together with a datapack-registry listener.
 * Custom registries attach themselves in createCustomRegistry, and registerInCustom and getCustom
 * work on them by registry name. Datapack registries are only recorded here and get declared when
 * the NewRegistry event fires. Lookups by an unknown name return null, except getRegistry, which
 * throws.
 */
package ru.evtetec.mechanized.registry;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.registries.DataPackRegistryEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

public class RegistryHandler {
    /**
     * Keyed by registry name. DYNAMIC_KEYS is shared by custom and datapack registries, so reusing
     * a name overwrites the earlier key.
     */
    private static final Map<String, DeferredRegister<?>> DYNAMIC_REGISTERS = new HashMap<>();
    private static final Map<String, ResourceKey<?>> DYNAMIC_KEYS = new HashMap<>();
    /**
     * Registry name, then entry name, then the supplier returned by registerInCustom.
     */
    private static final Map<String, Map<String, Supplier<?>>> DYNAMIC_ENTRIES = new HashMap<>();

    private static final Map<String, Codec<?>> DATAPACK_CODECS = new HashMap<>();
    /**
     * Filled only by createCustomRegistry. Datapack registries never appear here, so getRegistry
     * throws for them.
     */
    private static final Map<String, Supplier<Registry<?>>> DYNAMIC_REGISTRY_SUPPLIERS = new HashMap<>();

    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, "mechanized");
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "mechanized");
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "mechanized");
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(Registries.MENU, "mechanized");
    private static final DeferredRegister<CreativeModeTab> CREATIVE_TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "mechanized");

    /**
     * Keyed by entry name. A repeated name replaces the earlier supplier in the map.
     */
    private static final Map<String, Supplier<Block>> blockMap = new HashMap<>();
    private static final Map<String, Supplier<BlockItem>> blockItemMap = new HashMap<>();
    private static final Map<String, Supplier<? extends Item>> itemMap = new HashMap<>();
    private static final Map<String, Supplier<? extends BlockEntityType<?>>> blockEntityMap = new HashMap<>();
    private static final Map<String, Supplier<? extends MenuType<?>>> menuMap = new HashMap<>();

    /**
     * Builds the key mechanized:registryName, creates the registry with default builder settings
     * and attaches its register to the bus at once. The supplier simply returns the captured
     * registry object.
     */
    public static <T> void createCustomRegistry(String registryName, IEventBus bus) {
        var key = ResourceKey.<T>createRegistryKey(ResourceLocation.fromNamespaceAndPath("mechanized", registryName));
        var register = DeferredRegister.create(key, "mechanized");
        var registry = register.makeRegistry(builder -> {});
        register.register(bus);
        DYNAMIC_REGISTERS.put(registryName, register);
        DYNAMIC_KEYS.put(registryName, key);
        DYNAMIC_REGISTRY_SUPPLIERS.put(registryName, () -> registry);
    }

    /**
     * An unknown or datapack-only name throws IllegalStateException. The cast is unchecked, so a
     * wrong T only fails where entries are used.
     */
    public static <T> Registry<T> getRegistry(String name) {
        Supplier<Registry<?>> supplier = DYNAMIC_REGISTRY_SUPPLIERS.get(name);
        if (supplier == null) {
            throw new IllegalStateException("Registry " + name + " not found!");
        }
        return (Registry<T>) supplier.get();
    }

    /**
     * lazyInitialized defers getRegistry until the codec is first used. The codec can therefore be
     * created before createCustomRegistry runs, but an unknown name still throws on first use.
     */
    public static <T> Codec<T> getRegistryCodec(String name) {
        return Codec.lazyInitialized(() -> (Codec<T>) getRegistry(name).byNameCodec());
    }

    /**
     * Only records the key and codec. It must run before DataPackRegistryEvent.NewRegistry fires,
     * or onDatapackRegistry never declares it.
     */
    public static <T> void createDatapackRegistry(String registryName, Codec<T> codec) {
        var key = ResourceKey.<T>createRegistryKey(ResourceLocation.fromNamespaceAndPath("mechanized", registryName));
        DYNAMIC_KEYS.put(registryName, key);
        DATAPACK_CODECS.put(registryName, codec);
    }

    /**
     * registryName must come from createCustomRegistry. Otherwise reg is null and reg.register
     * throws NullPointerException.
     */
    public static <T> Supplier<T> registerInCustom(String registryName, String name, Supplier<T> entry) {
        @SuppressWarnings("unchecked")
        var reg = (DeferredRegister<T>) DYNAMIC_REGISTERS.get(registryName);
        var supplier = reg.register(name, entry);
        DYNAMIC_ENTRIES.computeIfAbsent(registryName, k -> new HashMap<>()).put(name, supplier);
        return supplier;
    }

    /**
     * Returns null for an unknown registry or entry. clazz only fixes T and is not checked against
     * the entry.
     */
    @SuppressWarnings("unchecked")
    public static <T> Supplier<T> getCustom(String registryName, String name, Class<T> clazz) {
        var map = DYNAMIC_ENTRIES.get(registryName);
        return map != null ? (Supplier<T>) map.get(name) : null;
    }

    /**
     * Returns the key of a custom or datapack registry, or null for an unknown name.
     */
    public static <T> ResourceKey<Registry<T>> getRegistryKey(String registryName) {
        return (ResourceKey<Registry<T>>) DYNAMIC_KEYS.get(registryName);
    }

    /**
     * Registers the block and a plain BlockItem under the same name. b.get() is only called inside
     * the item supplier, when the item is created during registration.
     */
    public static <T extends Block> void registerBlock(String name, Supplier<T> block) {
        Supplier<Block> b = BLOCKS.register(name, block);
        blockMap.put(name, b);
        var bi = ITEMS.register(name, () -> new BlockItem(b.get(), new Item.Properties()));
        blockItemMap.put(name, bi);
    }

    public static <T extends Item> void registerItem(String name, Supplier<T> item) {
        itemMap.put(name, ITEMS.register(name, item));
    }

    /**
     * The block supplier is resolved inside the type supplier, at registration time. build(null)
     * passes no data-fixer type.
     */
    public static <T extends BlockEntity> void registerBlockEntity(
            String name,
            BlockEntityType.BlockEntitySupplier<T> be,
            Supplier<? extends Block> block) {

        blockEntityMap.put(name, BLOCK_ENTITIES.register(name,
                () -> BlockEntityType.Builder.of(be, block.get()).build(null)));
    }

    public static <T extends AbstractContainerMenu> void registerMenu(String name, MenuType.MenuSupplier<T> menu) {
        // Each menu type is created with the default feature flags.
        menuMap.put(name, MENUS.register(name, () -> new MenuType<>(menu, FeatureFlags.DEFAULT_FLAGS)));
    }

    /**
     * Example: name "main" gives the title key "itemGroup.mechanized.main". The icon supplier is
     * resolved only when the stack is built. Tabs are not stored in a map, so there is no getter
     * for them.
     */
    public static void registerCreativeTab(String name, Supplier<? extends ItemLike> icon, CreativeModeTab.DisplayItemsGenerator items) {
        CREATIVE_TABS.register(name, () -> CreativeModeTab.builder()
                .title(Component.translatable("itemGroup.mechanized." + name))
                .icon(() -> new ItemStack(icon.get().asItem()))
                .displayItems(items)
                .build());
    }

    public static Supplier<Block> getBlock(String name) {
        return blockMap.get(name);
    }

    public static Supplier<BlockItem> getBlockItem(String name) {
        return blockItemMap.get(name);
    }

    /**
     * Like the other getters below, this returns null for an unknown name and casts without
     * checking clazz.
     */
    public static <T extends Item> Supplier<T> getItem(String name, Class<T> clazz) {
        return (Supplier<T>) itemMap.get(name);
    }

    public static <T extends BlockEntity> Supplier<BlockEntityType<T>> getBlockEntity(String name, Class<T> clazz) {
        return (Supplier<BlockEntityType<T>>) (Supplier<?>) blockEntityMap.get(name);
    }

    public static <T extends AbstractContainerMenu> Supplier<MenuType<T>> getMenu(String name, Class<T> clazz) {
        return (Supplier<MenuType<T>>) (Supplier<?>) menuMap.get(name);
    }

    /**
     * Listens on NeoForge.EVENT_BUS, the game bus, not on the bus given to registerAll.
     */
    public static void setupCommands(Consumer<RegisterCommandsEvent> consumer) {
        NeoForge.EVENT_BUS.addListener(consumer);
    }

    /**
     * Custom registries are not attached here, because createCustomRegistry already did that.
     */
    public static void registerAll(IEventBus bus) {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        BLOCK_ENTITIES.register(bus);
        MENUS.register(bus);
        CREATIVE_TABS.register(bus);
        bus.addListener(RegistryHandler::onDatapackRegistry);
    }

    /**
     * Binding the wildcard codec to T makes key and codec types match. The same codec serves as
     * both data and network codec, so entries are also synced to clients.
     */
    private static <T> void captureRegister(DataPackRegistryEvent.NewRegistry event, String name, Codec<T> codec) {
        ResourceKey<Registry<T>> key = (ResourceKey<Registry<T>>) DYNAMIC_KEYS.get(name);
        event.dataPackRegistry(key, codec, codec);
    }

    private static void onDatapackRegistry(DataPackRegistryEvent.NewRegistry event) {
        // Only codecs recorded before this event fires are declared.
        DATAPACK_CODECS.forEach((name, codec) -> captureRegister(event, name, codec));
    }
}
