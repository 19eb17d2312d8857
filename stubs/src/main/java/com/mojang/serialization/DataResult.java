// Stand-in for DataFixerUpper's com.mojang.serialization.DataResult (Minecraft 1.21.1 host): plain, written from the mod's calls.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/** The outcome of an encode or decode: a value or an error message. */
public final class DataResult<R> {
    private final R value;
    /**
     * Unlike DataFixerUpper's DataResult, an error in this stub holds only its message, with no
     * partial result or lifecycle.
     */
    private final Supplier<String> error;

    private DataResult(R value, Supplier<String> error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(null, message);
    }

    public boolean isSuccess() {
        return error == null;
    }

    public boolean isError() {
        return error != null;
    }

    public Optional<R> result() {
        return isSuccess() ? Optional.ofNullable(value) : Optional.empty();
    }

    /** The error message, if any. */
    public Optional<Error> error() {
        return isError() ? Optional.of(new Error(error)) : Optional.empty();
    }

    public R getOrThrow() {
        return getOrThrow(IllegalStateException::new);
    }

    public <E extends Throwable> R getOrThrow(Function<String, E> exception) throws E {
        if (isError()) {
            throw exception.apply(error.get());
        }
        return value;
    }

    /**
     * On error this stub reports the message and gives empty, unlike DataFixerUpper, which returns
     * the partial result when one exists.
     */
    public Optional<R> resultOrPartial(Consumer<String> onError) {
        if (isError()) {
            onError.accept(error.get());
            return Optional.empty();
        }
        return Optional.ofNullable(value);
    }

    public Optional<R> resultOrPartial() {
        return result();
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> f) {
        return isSuccess() ? success(f.apply(value)) : error(error);
    }

    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> f) {
        return isSuccess() ? f.apply(value) : error(error);
    }

    public DataResult<R> mapError(java.util.function.UnaryOperator<String> f) {
        return isSuccess() ? this : error(() -> f.apply(error.get()));
    }

    public R orElse(R other) {
        return isSuccess() ? value : other;
    }

    @Override
    public String toString() {
        return isSuccess() ? "DataResult.Success[" + value + "]" : "DataResult.Error['" + error.get() + "']";
    }

    /** An error with its message. */
    public static final class Error {
        private final Supplier<String> message;

        Error(Supplier<String> message) {
            this.message = message;
        }

        public String message() {
            return message.get();
        }
    }
}
