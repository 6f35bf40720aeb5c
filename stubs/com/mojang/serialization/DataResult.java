// Stand-in for Mojang's DataFixerUpper serialization, written from CryCraft's calls; not the real DataFixerUpper.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/** Either a value or an error message (an error may still carry a partial value). */
public final class DataResult<R> {
    private final R value;
    private final boolean hasValue;
    private final Error<R> error;

    private DataResult(R value, boolean hasValue, Error<R> error) {
        this.value = value;
        this.hasValue = hasValue;
        this.error = error;
    }

    public static <R> DataResult<R> success(R result) {
        return new DataResult<>(result, true, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(null, false, new Error<>(message));
    }

    public static <R> DataResult<R> error(Supplier<String> message, R partialResult) {
        return new DataResult<>(partialResult, true, new Error<>(message));
    }

    public boolean isSuccess() {
        return error == null;
    }

    public boolean isError() {
        return error != null;
    }

    /** The value of a success; empty for an error. */
    public Optional<R> result() {
        return error == null ? Optional.of(value) : Optional.empty();
    }

    public Optional<Error<R>> error() {
        return Optional.ofNullable(error);
    }

    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (error != null) {
            onError.accept(error.message());
        }
        return hasValue ? Optional.of(value) : Optional.empty();
    }

    public R getOrThrow() {
        return getOrThrow(IllegalStateException::new);
    }

    public <E extends Throwable> R getOrThrow(Function<String, E> exceptionSupplier) throws E {
        if (error != null) {
            throw exceptionSupplier.apply(error.message());
        }
        return value;
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> function) {
        if (error == null) {
            return success(function.apply(value));
        }
        if (hasValue) {
            return error(error.messageSupplier(), function.apply(value));
        }
        return error(error.messageSupplier());
    }

    @SuppressWarnings("unchecked")
    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> function) {
        if (error == null) {
            return function.apply(value);
        }
        if (hasValue) {
            DataResult<T> next = function.apply(value);
            // The first message is read at once here, whereas DataFixerUpper joins the two message
            // suppliers lazily.
            String first = error.message();
            if (next.error == null) {
                return error(() -> first, next.value);
            }
            String second = next.error.message();
            return next.hasValue ? error(() -> first + "; " + second, next.value) : error(() -> first + "; " + second);
        }
        return (DataResult<T>) this;
    }

    public DataResult<R> mapError(Function<String, String> function) {
        if (error == null) {
            return this;
        }
        Supplier<String> message = () -> function.apply(error.message());
        return hasValue ? error(message, value) : error(message);
    }

    @Override
    public String toString() {
        return error == null ? "DataResult.Success[" + value + "]" : "DataResult.Error['" + error.message() + "'"
                + (hasValue ? ": " + value : "") + "]";
    }

    /**
     * This stub's Error holds only the message, with no partial value and no lifecycle, whereas
     * DataFixerUpper's Error keeps all three.
     */
    public record Error<R>(Supplier<String> messageSupplier) {
        public String message() {
            return messageSupplier.get();
        }
    }
}
