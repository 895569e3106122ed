// Stand-in for DataFixerUpper: shared plumbing of the codec stand-ins (codecs built from lambdas over DynamicOps<Object>).
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.*;
import java.util.function.Function;
import java.util.stream.Stream;

@SuppressWarnings({"unchecked", "rawtypes"})
final class Impl {
    interface Enc<A> { DataResult<Object> apply(A a, DynamicOps<Object> ops); }
    interface Dec<A> { DataResult<A> apply(DynamicOps<Object> ops, Object input); }
    interface MapEnc<A> { DataResult<Map<String, Object>> apply(A a, DynamicOps<Object> ops, Map<String, Object> out); }
    interface MapDec<A> { DataResult<A> apply(DynamicOps<Object> ops, Map<String, Object> in); }

    static <A> Codec<A> codec(Enc<A> e, Dec<A> d) {
        return new Codec<>() {
            // The prefix is dropped here and the value stands alone, whereas DataFixerUpper's
            // codecs merge the encoded value into the prefix.
            public <T> DataResult<T> encode(A a, DynamicOps<T> ops, T prefix) { return (DataResult<T>) e.apply(a, (DynamicOps) ops); }
            public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) { return d.apply((DynamicOps) ops, input).map(a -> Pair.of(a, input)); }
        };
    }

    static <A> MapCodec<A> map(MapEnc<A> e, MapDec<A> d) {
        return new MapCodec<>() {
            public <T> DataResult<Map<String, T>> encode(A a, DynamicOps<T> ops, Map<String, T> out) { return (DataResult) e.apply(a, (DynamicOps) ops, (Map) out); }
            public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> in) { return d.apply((DynamicOps) ops, (Map) in); }
        };
    }

    static <N extends Number> Codec<N> num(Function<Number, N> f) {
        return codec((n, o) -> DataResult.success(o.createNumeric(n)), (o, t) -> o.getNumberValue(t).map(f));
    }

    static <A> DataResult<List<A>> all(Stream<DataResult<A>> results) {
        DataResult<List<A>> acc = DataResult.success(new ArrayList<>());
        for (Iterator<DataResult<A>> it = results.iterator(); it.hasNext() && acc.isSuccess(); ) {
            DataResult<A> r = it.next();
            acc = acc.flatMap(l -> r.map(a -> { l.add(a); return l; }));
        }
        return acc;
    }

    static <T> DataResult<Map<String, T>> fields(DynamicOps<T> ops, T input) {
        return ops.getMapValues(input).flatMap(s -> all(s.map(p -> ops.getStringValue(p.getFirst()).map(k -> Pair.of(k, p.getSecond())))))
                .map(l -> { Map<String, T> m = new LinkedHashMap<>(); l.forEach(p -> m.put(p.getFirst(), p.getSecond())); return m; });
    }

    static <T> T create(DynamicOps<T> ops, Map<String, T> m) {
        return ops.createMap(m.entrySet().stream().map(e -> Pair.of(ops.createString(e.getKey()), e.getValue())));
    }
}
