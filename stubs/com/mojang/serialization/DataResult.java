// Plain stand-in for datafixerupper's DataResult: a value, or the message of why there is none.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Supplier;

public record DataResult<R>(Optional<R> result, Supplier<String> message) {
    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(Optional.of(value), () -> "");
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(Optional.empty(), message);
    }
}
