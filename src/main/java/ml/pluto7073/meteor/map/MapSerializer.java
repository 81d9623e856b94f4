package ml.pluto7073.meteor.map;

import ml.pluto7073.meteor.operators.Operator;
import ml.pluto7073.meteor.serializers.Serializer;
import ml.pluto7073.meteor.util.DataResult;

/**
 * Reads a Result from the entries of a map and writes it as entries into a MapBuilder.
 */
public interface MapSerializer<Result> {
    <T> DataResult<Result> read(Operator<T> ops, MapLike<T> input);
    <T> MapBuilder<T> write(Operator<T> ops, Result value, MapBuilder<T> builder);

    /**
     * Makes this a Serializer of whole maps: the entries it writes are merged onto the prefix.
     */
    default Serializer<Result> codec() {
        return new Serializer<>() {
            @Override
            public <T> DataResult<Result> read(Operator<T> ops, T input) {
                return ops.getMap(input).flatMap(map -> MapSerializer.this.read(ops, map));
            }

            @Override
            public <T> DataResult<T> write(Operator<T> ops, Result value, T prefix) {
                return MapSerializer.this.write(ops, value, ops.mapBuilder()).build(prefix);
            }
        };
    }
}
