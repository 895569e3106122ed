// Stand-in for DataFixerUpper: DataResult, a value or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
    private final R value;
    private final String message;

    private DataResult(R value, String message) { this.value = value; this.message = message; }
    public static <R> DataResult<R> success(R result) { return new DataResult<>(result, null); }
    /**
     * The message is computed at once and no partial result is kept, unlike DataFixerUpper, which
     * defers the supplier and can hold one.
     */
    public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(null, message.get()); }
    public Optional<R> result() { return message == null ? Optional.ofNullable(value) : Optional.empty(); }
    public Optional<Error<R>> error() { return message == null ? Optional.empty() : Optional.of(new Error<>(message)); }
    public boolean isSuccess() { return message == null; }
    public R getOrThrow() { if (message != null) throw new IllegalStateException(message); return value; }
    public <T> DataResult<T> map(Function<? super R, ? extends T> f) { return message == null ? success(f.apply(value)) : new DataResult<>(null, message); }
    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> f) { return message == null ? f.apply(value) : new DataResult<>(null, message); }
    public String toString() { return message == null ? "DataResult.Success[" + value + "]" : "DataResult.Error['" + message + "']"; }

    public record Error<R>(String message) {}
}
