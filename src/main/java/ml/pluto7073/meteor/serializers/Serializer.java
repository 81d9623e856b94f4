/*
 * Defines a two-way converter between a Java value and a format-neutral value T, with all access
 * to the format going through an Operator. read extracts a value from T, and write appends a value
 * to a prefix T; both return a DataResult. writeStart begins from the operator's empty value. The
 * constants cover numbers, strings and booleans. The static factories and default methods build
 * new serializers from existing ones: either tries two alternatives, optional and list wrap an
 * element serializer, map converts between types, withField turns a serializer into a named map
 * entry, and dispatch chooses a serializer from a key field.
 */
package ml.pluto7073.meteor.serializers;

import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Stream;

import ml.pluto7073.meteor.list.ListBuilder;
import ml.pluto7073.meteor.map.MapBuilder;
import ml.pluto7073.meteor.map.MapLike;
import ml.pluto7073.meteor.map.MapSerializer;
import ml.pluto7073.meteor.operators.Operator;
import ml.pluto7073.meteor.util.DataResult;
import ml.pluto7073.meteor.util.Either;

public interface Serializer<Result> {
    /**
     * Reads any number the operator yields and narrows it with byteValue, so 300 reads as 44 (300
     * minus 256). The other numeric constants below follow the same pattern, each with its own
     * narrowing or widening conversion.
     */
    Serializer<Byte> BYTE = new Serializer<>() {
        @Override
        public <T> DataResult<Byte> read(Operator<T> ops, T input) {
            return ops.getNumber(input).map(Number::byteValue);
        }

        @Override
        public <T> DataResult<T> write(Operator<T> ops, Byte value, T prefix) {
            // The prefix is ignored and a fresh value is returned. Every scalar constant here
            // writes the same way.
            return DataResult.success(ops.createByte(value));
        }
    };
    Serializer<Short> SHORT = new Serializer<>() {
        @Override
        public <T> DataResult<Short> read(Operator<T> ops, T input) {
            return ops.getNumber(input).map(Number::shortValue);
        }

        @Override
        public <T> DataResult<T> write(Operator<T> ops, Short value, T prefix) {
            return DataResult.success(ops.createShort(value));
        }
    };
    Serializer<Integer> INTEGER = new Serializer<>() {
        @Override
        public <T> DataResult<Integer> read(Operator<T> ops, T input) {
            // A fractional number is truncated by intValue, so 3.9 reads as 3.
            return ops.getNumber(input).map(Number::intValue);
        }

        @Override
        public <T> DataResult<T> write(Operator<T> ops, Integer value, T prefix) {
            return DataResult.success(ops.createInt(value));
        }
    };
    Serializer<Long> LONG = new Serializer<>() {
        @Override
        public <T> DataResult<Long> read(Operator<T> ops, T input) {
            return ops.getNumber(input).map(Number::longValue);
        }

        @Override
        public <T> DataResult<T> write(Operator<T> ops, Long value, T prefix) {
            return DataResult.success(ops.createLong(value));
        }
    };
    Serializer<Float> FLOAT = new Serializer<>() {
        @Override
        public <T> DataResult<Float> read(Operator<T> ops, T input) {
            return ops.getNumber(input).map(Number::floatValue);
        }

        @Override
        public <T> DataResult<T> write(Operator<T> ops, Float value, T prefix) {
            return DataResult.success(ops.createFloat(value));
        }
    };
    Serializer<Double> DOUBLE = new Serializer<>() {
        @Override
        public <T> DataResult<Double> read(Operator<T> ops, T input) {
            return ops.getNumber(input).map(Number::doubleValue);
        }

        @Override
        public <T> DataResult<T> write(Operator<T> ops, Double value, T prefix) {
            return DataResult.success(ops.createDouble(value));
        }
    };

    Serializer<String> STRING = new Serializer<>() {
        @Override
        public <T> DataResult<String> read(Operator<T> ops, T input) {
            return ops.getString(input);
        }

        @Override
        public <T> DataResult<T> write(Operator<T> ops, String value, T prefix) {
            return DataResult.success(ops.createString(value));
        }
    };
    Serializer<Boolean> BOOLEAN = new Serializer<>() {
        @Override
        public <T> DataResult<Boolean> read(Operator<T> ops, T input) {
            return ops.getBoolean(input);
        }

        @Override
        public <T> DataResult<T> write(Operator<T> ops, Boolean value, T prefix) {
            return DataResult.success(ops.createBoolean(value));
        }
    };

    /**
     * Builds a serializer for a value that either of two serializers may decode. write uses
     * whichever side the Either holds.
     */
    static <F, S> Serializer<Either<F, S>> either(Serializer<F> first, Serializer<S> second) {
        return new Serializer<>() {
            @Override
            public <T> DataResult<Either<F, S>> read(Operator<T> ops, T input) {
                // Both reads run on the same input before either result is inspected. This means
                // an input accepted by both is reported, rather than silently taking the first.
                DataResult<F> result1 = first.read(ops, input);
                DataResult<S> result2 = second.read(ops, input);
                if (result1.isSuccess() && result2.isSuccess()) {
                    // Ambiguity is an error whose partial value holds both decoded values.
                    // ignoreBoth is true so Either.of accepts both sides being set.
                    return DataResult.error(() -> "Object matches both " + result1.orElseThrow().getClass() + " and " + result2.orElseThrow().getClass(),
                            Either.of(result1::orElseThrow, result2::orElseThrow, true));
                }

                if (result1.isSuccess()) return result1.map(Either::ofFirst);
                if (result2.isSuccess()) return result2.map(Either::ofSecond);

                // When both reads fail, their messages are joined with a bar and each side's
                // partial result is carried in the Either.
                return DataResult.error(() -> "Object matches neither matching classes: " + result1.error().get().message() + " | " + result2.error().get().message(),
                        Either.of(result1::partialOrThrow, result2::partialOrThrow, true));
            }

            @Override
            public <T> DataResult<T> write(Operator<T> ops, Either<F, S> value, T prefix) {
                // The first side is checked first, so an Either holding both values is written
                // with the first serializer only.
                if (value.isFirst()) return first.write(ops, value.first(), prefix);
                if (value.isSecond()) return second.write(ops, value.second(), prefix);
                return DataResult.error(() -> "Either has no value");
            }
        };
    }

    static <Result> Serializer<Optional<Result>> optional(Serializer<Result> serializer) {
        return new Serializer<>() {
            @Override
            public <T> DataResult<Optional<Result>> read(Operator<T> ops, T input) {
                // The error branch maps to Optional.empty(), so a value the inner serializer
                // rejects reads as absent instead of failing.
                return serializer.read(ops, input).mapOrElse(Optional::of, e -> Optional.empty());
            }

            @Override
            public <T> DataResult<T> write(Operator<T> ops, Optional<Result> value, T prefix) {
                // An empty Optional writes nothing and hands back the prefix unchanged, so an
                // absent value is simply skipped.
                if (value.isPresent()) return serializer.write(ops, value.get(), prefix);
                else return DataResult.success(prefix);
            }
        };
    }

    static <Result> Serializer<List<Result>> list(Serializer<Result> elementSerializer) {
        return new Serializer<>() {
            @Override
            public <T> DataResult<List<Result>> read(Operator<T> ops, T input) {
                // Each element is read inside the stream and unwrapped with orElseThrow. The reads
                // take place when toList collects the stream.
                return ops.getList(input)
                        .map(stream -> stream.map(t -> elementSerializer.read(ops, t).orElseThrow()))
                        .map(Stream::toList);
            }

            @Override
            public <T> DataResult<T> write(Operator<T> ops, List<Result> value, T prefix) {
                // Each element is written on its own from an empty start through writeStart, then
                // added. The builder attaches the finished list to the prefix.
                ListBuilder<T> builder = ops.listBuilder();
                for (Result val : value) {
                    builder.add(elementSerializer.writeStart(ops, val));
                }
                return builder.build(prefix);
            }
        };
    }

    <T> DataResult<Result> read(Operator<T> ops, T input);
    <T> DataResult<T> write(Operator<T> ops, Result value, T prefix);

    /**
     * Writes a standalone value by passing the operator's empty value as the prefix.
     */
    default <T> DataResult<T> writeStart(Operator<T> ops, Result value) {
        return this.write(ops, value, ops.empty());
    }

    @Override
    String toString();

    /**
     * Adapts this serializer to one entry of a map keyed by name. read looks the key up in the
     * MapLike; write adds the key as a string, with the value written from an empty prefix.
     */
    default MapSerializer<Result> withField(String name) {
        return new MapSerializer<>() {
            @Override
            public <T> DataResult<Result> read(Operator<T> operator, MapLike<T> input) {
                return Serializer.this.read(operator, input.get(name));
            }

            @Override
            public <T> MapBuilder<T> write(Operator<T> ops, Result value, MapBuilder<T> builder) {
                return builder.add(ops.createString(name), Serializer.this.write(ops, value, ops.empty()));
            }
        };
    }

    /**
     * read decodes a Result and then applies to; write applies from first and then writes the
     * Result. For a value to round-trip, the two functions must be inverses.
     */
    default <R2> Serializer<R2> map(Function<Result, R2> to, Function<R2, Result> from) {
        return new Serializer<>() {
            @Override
            public <T> DataResult<R2> read(Operator<T> ops, T input) {
                return Serializer.this.read(ops, input).map(to);
            }

            @Override
            public <T> DataResult<T> write(Operator<T> ops, R2 value, T prefix) {
                return Serializer.this.write(ops, from.apply(value), prefix);
            }
        };
    }

    /**
     * Uses "type" as the name of the discriminator field.
     */
    default <R2> Serializer<R2> dispatch(final Function<? super R2, ? extends Result> type, final Function<? super Result, Serializer<? extends R2>> codec) {
        return this.dispatch("type", type, codec);
    }

    default <R2> Serializer<R2> dispatch(final String typeName, final Function<? super R2, ? extends Result> type, final Function<? super Result, Serializer<? extends R2>> codec) {
        // Wraps both plain functions so they always return a successful DataResult, letting the
        // partial form handle them.
        return this.partialDispatch(typeName, type.andThen(DataResult::success), codec.andThen(DataResult::success));
    }

    default <R2> Serializer<R2> partialDispatch(final String typeName, final Function<? super R2, DataResult<? extends Result>> type, final Function<? super Result, DataResult<? extends Serializer<? extends R2>>> codec) {
        // This serializer is passed in together with typeName, codec and type, and the result is
        // taken from codec().
        return new KeyDispatchSerializer<>(typeName, this, codec, type).codec();
    }
}
