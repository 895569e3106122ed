// Stand-in for DataFixerUpper: Codec, encodes a value to and decodes it from any DynamicOps format.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.*;
import java.util.function.Function;
import java.util.function.Supplier;

public interface Codec<A> {
    Codec<Boolean> BOOL = Impl.codec((b, o) -> DataResult.success(o.createBoolean(b)), DynamicOps::getBooleanValue);
    Codec<String> STRING = Impl.codec((s, o) -> DataResult.success(o.createString(s)), DynamicOps::getStringValue);
    Codec<Integer> INT = Impl.num(Number::intValue);
    Codec<Long> LONG = Impl.num(Number::longValue);
    Codec<Float> FLOAT = Impl.num(Number::floatValue);
    Codec<Double> DOUBLE = Impl.num(Number::doubleValue);

    <T> DataResult<T> encode(A input, DynamicOps<T> ops, T prefix);
    <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input);

    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) { return encode(input, ops, ops.empty()); }
    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) { return decode(ops, input).map(Pair::getFirst); }

    default Codec<List<A>> listOf() {
        return Impl.codec((l, o) -> Impl.all(l.stream().map(a -> encodeStart(o, a))).map(xs -> o.createList(xs.stream())),
                (o, t) -> o.getStream(t).flatMap(s -> Impl.all(s.map(e -> parse(o, e)))));
    }

    default MapCodec<A> fieldOf(String name) {
        return Impl.map((a, o, m) -> encodeStart(o, a).map(v -> { m.put(name, v); return m; }),
                (o, m) -> m.containsKey(name) ? parse(o, m.get(name)) : DataResult.error(() -> "No key " + name + " in " + m));
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return Impl.map((a, o, m) -> a.isPresent() ? fieldOf(name).encode(a.get(), o, m) : DataResult.success(m),
                (o, m) -> m.containsKey(name) ? parse(o, m.get(name)).map(Optional::of) : DataResult.success(Optional.empty()));
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue), a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
    }

    default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
        return Impl.codec((s, o) -> from.apply(s).flatMap(a -> encodeStart(o, a)), (o, t) -> parse(o, t).flatMap(a -> to.apply(a).<S>map(x -> x)));
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return flatXmap(to, s -> DataResult.success(from.apply(s)));
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
    }

    default <E> Codec<E> dispatch(Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return dispatch("type", type, codec);
    }

    default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return dispatchMap(typeKey, type, codec).codec();
    }

    @SuppressWarnings("unchecked")
    default <E> MapCodec<E> dispatchMap(String typeKey, Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        Codec<A> keys = this;
        return Impl.map((e, o, m) -> {
                    A key = type.apply(e);
                    return keys.encodeStart(o, key).flatMap(k -> { m.put(typeKey, k); return ((MapCodec<E>) codec.apply(key)).encode(e, o, m); });
                },
                (o, m) -> m.containsKey(typeKey) ? keys.parse(o, m.get(typeKey)).flatMap(k -> ((MapCodec<E>) codec.apply(k)).decode(o, m))
                        : DataResult.error(() -> "No key " + typeKey + " in " + m));
    }

    /**
     * Here the supplier is called again on every encode and decode, while DataFixerUpper calls it
     * once and reuses that codec.
     */
    static <A> Codec<A> lazyInitialized(Supplier<Codec<A>> delegate) {
        return Impl.codec((a, o) -> delegate.get().encodeStart(o, a), (o, t) -> delegate.get().parse(o, t));
    }

    static <A> Codec<A> unit(A value) { return MapCodec.unit(value).codec(); }

    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) { return dispatchedMap(keyCodec, k -> elementCodec); }

    @SuppressWarnings("unchecked")
    static <K, V> Codec<Map<K, V>> dispatchedMap(Codec<K> keyCodec, Function<K, Codec<? extends V>> valueCodec) {
        return Impl.codec((map, o) -> Impl.all(map.entrySet().stream().map(e -> keyCodec.encodeStart(o, e.getKey())
                                .flatMap(k -> ((Codec<V>) valueCodec.apply(e.getKey())).encodeStart(o, e.getValue()).map(v -> Pair.of(k, v)))))
                        .map(l -> o.createMap(l.stream())),
                (o, t) -> o.getMapValues(t).flatMap(s -> Impl.all(s.map(p -> keyCodec.parse(o, p.getFirst())
                                .flatMap(k -> ((Codec<V>) valueCodec.apply(k)).parse(o, p.getSecond()).map(v -> Pair.of(k, v))))))
                        .map(l -> { Map<K, V> r = new LinkedHashMap<>(); l.forEach(p -> r.put(p.getFirst(), p.getSecond())); return r; }));
    }
}
