// Stand-in for Minecraft 1.21.1: the components set on a stack (no prototype defaults here, so nothing is removed); codec is the vanilla id -> value map.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public final class DataComponentPatch {
    public static final DataComponentPatch EMPTY = new DataComponentPatch(Map.of());
    @SuppressWarnings("unchecked")
    public static final Codec<DataComponentPatch> CODEC = Codec.<DataComponentType<?>, Object>dispatchedMap(DataComponentType.CODEC, DataComponentType::codecOrThrow).xmap(m -> {
        DataComponentPatch.Builder b = builder();
        m.forEach((t, v) -> b.set((DataComponentType<Object>) t, v));
        return b.build();
    }, (DataComponentPatch p) -> {
        Map<DataComponentType<?>, Object> r = new LinkedHashMap<>();
        // Entries with no value are skipped, and the builder cannot record a removal. The game's
        // codec writes a removed component as its id prefixed with an exclamation mark.
        p.map.forEach((t, v) -> v.ifPresent(x -> r.put(t, x)));
        return r;
    });
    /**
     * This travels as JSON text, while the game's stream codec writes binary counts of added and
     * removed components.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, DataComponentPatch> STREAM_CODEC = ByteBufCodecs.fromCodecWithRegistries(CODEC);
    private final Map<DataComponentType<?>, Optional<?>> map;

    DataComponentPatch(Map<DataComponentType<?>, Optional<?>> map) { this.map = map; }
    public static DataComponentPatch.Builder builder() { return new DataComponentPatch.Builder(); }
    public Set<Map.Entry<DataComponentType<?>, Optional<?>>> entrySet() { return map.entrySet(); }
    public boolean isEmpty() { return map.isEmpty(); }
    @Override public boolean equals(Object o) { return o instanceof DataComponentPatch p && p.map.equals(map); }
    @Override public int hashCode() { return map.hashCode(); }
    @Override public String toString() { return map.toString(); }

    public static class Builder {
        private final Map<DataComponentType<?>, Optional<?>> map = new LinkedHashMap<>();
        public <T> DataComponentPatch.Builder set(DataComponentType<T> type, T value) { map.put(type, Optional.of(value)); return this; }
        public DataComponentPatch build() { return map.isEmpty() ? EMPTY : new DataComponentPatch(map); }
    }
}
