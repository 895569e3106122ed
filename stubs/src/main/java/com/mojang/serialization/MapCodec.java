// Stand-in for DataFixerUpper: MapCodec, a codec for some fields of a map (a record's fields, a dispatched type).
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

public abstract class MapCodec<A> {
    // Stand-in internals: the fields as a name -> value map (in place of MapLike/RecordBuilder).
    public abstract <T> DataResult<Map<String, T>> encode(A input, DynamicOps<T> ops, Map<String, T> prefix);
    public abstract <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input);

    public final <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return RecordCodecBuilder.of(getter, this); }

    public Codec<A> codec() {
        return Impl.codec((a, o) -> encode(a, o, new LinkedHashMap<>()).map(m -> Impl.create(o, m)), (o, t) -> Impl.fields(o, t).flatMap(m -> decode(o, m)));
    }

    public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return Impl.map((s, o, m) -> encode(from.apply(s), o, m), (o, m) -> decode(o, m).map(to));
    }

    public static <A> MapCodec<A> unit(A value) { return Impl.map((a, o, m) -> DataResult.success(m), (o, m) -> DataResult.success(value)); }
}
