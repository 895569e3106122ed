// Stand-in for NeoForge 21.1: mods declare datapack registries; the server loads their entries with the codec.
package net.neoforged.neoforge.registries;

import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class DataPackRegistryEvent extends Event implements IModBusEvent {
    public static final class NewRegistry extends DataPackRegistryEvent {
        private final Map<ResourceKey<? extends Registry<?>>, Codec<?>> registries = new LinkedHashMap<>();

        public <T> void dataPackRegistry(ResourceKey<Registry<T>> registryKey, Codec<T> codec) { dataPackRegistry(registryKey, codec, null); }
        public <T> void dataPackRegistry(ResourceKey<Registry<T>> registryKey, Codec<T> codec, @Nullable Codec<T> networkCodec) { registries.put(registryKey, codec); }

        /** Stand-in only: the declared registries and their element codecs, for the server to load. */
        public Map<ResourceKey<? extends Registry<?>>, Codec<?>> getDataPackRegistries() { return registries; }
    }
}
