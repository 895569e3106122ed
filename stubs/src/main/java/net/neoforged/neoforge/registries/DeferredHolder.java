// Stand-in for NeoForge 21.1: a registry entry known by key before it is registered.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Stream;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    protected final ResourceKey<R> key;
    private Holder<R> holder;

    protected DeferredHolder(ResourceKey<R> key) { this.key = key; }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<R> key) { return new DeferredHolder<>(key); }

    @SuppressWarnings("unchecked")
    private Holder<R> holder() {
        if (holder == null) holder = ((Registry<R>) BuiltInRegistries.REGISTRY.get(key.registry())).getHolderOrThrow(key);
        return holder;
    }

    @SuppressWarnings("unchecked")
    public T get() { return (T) value(); }
    public R value() { return holder().value(); }
    public Stream<TagKey<R>> tags() { return holder().tags(); }
    public Optional<ResourceKey<R>> unwrapKey() { return Optional.of(key); }
    public ResourceLocation getId() { return key.location(); }
    public ResourceKey<R> getKey() { return key; }
    @Override public String toString() { return "DeferredHolder{" + key + "}"; }
}
