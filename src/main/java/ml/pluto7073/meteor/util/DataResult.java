package ml.pluto7073.meteor.util;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.annotation.Nullable;

/**
 * A value, or an error with a message and maybe a partial value. A success may hold null, so the
 * message alone tells the two apart.
 */
public final class DataResult<R> {

    @Nullable
    private final R value;
    @Nullable
    private final Supplier<String> message;

    private DataResult(@Nullable R value, @Nullable Supplier<String> message) {
        this.value = value;
        this.message = message;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(null, message);
    }

    public static <R> DataResult<R> error(Supplier<String> message, R partial) {
        return new DataResult<>(partial, message);
    }

    public boolean isSuccess() {
        return message == null;
    }

    /**
     * An error keeps its message and maps its partial, if it has one.
     */
    public <R2> DataResult<R2> map(Function<? super R, ? extends R2> function) {
        if (!isSuccess() && value == null) return error(message);
        return new DataResult<>(function.apply(value), message);
    }

    @SuppressWarnings("unchecked")
    public <R2> DataResult<R2> flatMap(Function<? super R, ? extends DataResult<? extends R2>> function) {
        if (!isSuccess()) return error(message);
        // A DataResult is never changed, so reading it as a result of the wider type is safe.
        return (DataResult<R2>) function.apply(value);
    }

    /**
     * Always a success, holding what the function that matches this result returns.
     */
    public <R2> DataResult<R2> mapOrElse(Function<? super R, ? extends R2> ifSuccess, Function<Error, ? extends R2> ifError) {
        if (isSuccess()) return success(ifSuccess.apply(value));
        return success(ifError.apply(error().get()));
    }

    public R orElseThrow() {
        if (!isSuccess()) throw new IllegalStateException(message.get());
        return value;
    }

    /**
     * Returns null when this error has no partial.
     */
    public R partialOrThrow() {
        if (isSuccess()) throw new IllegalStateException("A success has no partial");
        return value;
    }

    public Optional<Error> error() {
        return isSuccess() ? Optional.empty() : Optional.of(new Error(message.get()));
    }

    public record Error(String message) {
    }
}
