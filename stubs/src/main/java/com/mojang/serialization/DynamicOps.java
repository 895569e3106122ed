// Stand-in for DataFixerUpper: DynamicOps, the data format (NBT, JSON) a codec reads and writes.
package com.mojang.serialization;

import com.mojang.datafixers.util.Pair;
import java.util.stream.Stream;

public interface DynamicOps<T> {
    T empty();
    T createNumeric(Number n);
    T createString(String s);
    default T createBoolean(boolean b) { return createNumeric((byte) (b ? 1 : 0)); }
    DataResult<Number> getNumberValue(T input);
    DataResult<String> getStringValue(T input);
    default DataResult<Boolean> getBooleanValue(T input) { return getNumberValue(input).map(n -> n.byteValue() != 0); }
    T createList(Stream<T> input);
    DataResult<Stream<T>> getStream(T input);
    T createMap(Stream<Pair<T, T>> map);
    DataResult<Stream<Pair<T, T>>> getMapValues(T input);
}
