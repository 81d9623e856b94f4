/*
 * Holds up to two alternative values of different types, where each side counts as present only if
 * it is non-null. ofFirst, ofSecond and supplyIf set one side, while of may hold both sides or
 * neither when allowed.
 */
package ml.pluto7073.meteor.util;

import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.annotation.Nullable;

public class Either<F, S> {

    @Nullable
    private final F first;
    @Nullable
    private final S second;

    protected Either(@Nullable F first, @Nullable S second) {
        this.first = first;
        this.second = second;
    }

    /**
     * A side stored as null counts as absent, so ofFirst(null) reports neither side.
     */
    public boolean isFirst() {
        return first != null;
    }

    public boolean isSecond() {
        return second != null;
    }

    public F first() {
        return first;
    }

    public S second() {
        return second;
    }

    public void ifFirst(Consumer<F> consumer) {
        if (first != null) consumer.accept(first);
    }

    public void ifSecond(Consumer<S> consumer) {
        if (second != null) consumer.accept(second);
    }

    /**
     * Runs the first consumer and then the second, each only if its side is set.
     */
    public void consume(Consumer<F> ifFirst, Consumer<S> ifSecond) {
        ifFirst(ifFirst);
        ifSecond(ifSecond);
    }

    /**
     * Only the supplier for the chosen side is called.
     */
    public static <F, S> Either<F, S> supplyIf(Supplier<Boolean> condition, Supplier<F> first, Supplier<S> second) {
        if (condition.get()) return  ofFirst(first.get());
        return ofSecond(second.get());
    }

    public static <F, S> Either<F, S> ofFirst(F first) {
        return new Either<>(first, null);
    }

    public static <F, S> Either<F, S> ofSecond(S second) {
        return new Either<>(null, second);
    }

    /**
     * Both suppliers are called before any check. With ignoreBoth false, having both sides set or
     * both null throws; with it true, any combination is kept.
     */
    public static <F, S> Either<F, S> of(Supplier<F> first, Supplier<S> second, boolean ignoreBoth) {
        F f = first.get();
        S s = second.get();
        if (f != null && s != null && !ignoreBoth) throw new IllegalArgumentException("Either can only be either, not both");
        if (f == null && s == null && !ignoreBoth) throw new IllegalArgumentException("Either must have a value");
        return new Either<>(f, s);
    }
}
