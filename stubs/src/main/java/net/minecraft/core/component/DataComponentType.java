// Stand-in for Minecraft 1.21.1: a kind of item data component, with its codec.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;

public interface DataComponentType<T> {
    Codec<DataComponentType<?>> CODEC = Codec.lazyInitialized(() -> { DataComponents.bootstrap(BuiltInRegistries.DATA_COMPONENT_TYPE); return BuiltInRegistries.DATA_COMPONENT_TYPE.byNameCodec(); });
    static <T> DataComponentType.Builder<T> builder() { return new DataComponentType.Builder<>(); }
    @Nullable Codec<T> codec();
    default Codec<T> codecOrThrow() { Codec<T> c = codec(); if (c == null) throw new IllegalStateException(this + " is not a persistent component"); return c; }

    class Builder<T> {
        @Nullable private Codec<T> codec;
        public DataComponentType.Builder<T> persistent(Codec<T> codec) { this.codec = codec; return this; }
        /**
         * Builds with no check here, while the game's builder throws when neither a codec nor a
         * network codec was given.
         */
        public DataComponentType<T> build() { Codec<T> c = codec; return () -> c; }
    }
}
