// Stand-in for NeoForge 21.1: mods add their custom registries to BuiltInRegistries.REGISTRY.
package net.neoforged.neoforge.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class NewRegistryEvent extends Event implements IModBusEvent {
    @SuppressWarnings("unchecked")
    public <T> void register(Registry<T> registry) {
        MappedRegistry<Registry<?>> root = (MappedRegistry<Registry<?>>) BuiltInRegistries.REGISTRY;
        root.register(ResourceKey.create(root.key(), registry.key().location()), registry);
    }
}
