package ml.pluto7073.meteor.serializers;

import java.util.function.Function;

import ml.pluto7073.meteor.map.MapBuilder;
import ml.pluto7073.meteor.map.MapLike;
import ml.pluto7073.meteor.map.MapSerializer;
import ml.pluto7073.meteor.operators.Operator;
import ml.pluto7073.meteor.util.DataResult;

/**
 * Writes a value's type under typeName and the value itself under "value", and reads the value
 * back through the serializer that its type picks.
 */
public class KeyDispatchSerializer<K, V> implements MapSerializer<V> {

    private final String typeName;
    private final Serializer<K> keySerializer;
    private final Function<? super K, DataResult<? extends Serializer<? extends V>>> codec;
    private final Function<? super V, DataResult<? extends K>> type;

    public KeyDispatchSerializer(String typeName, Serializer<K> keySerializer, Function<? super K, DataResult<? extends Serializer<? extends V>>> codec, Function<? super V, DataResult<? extends K>> type) {
        this.typeName = typeName;
        this.keySerializer = keySerializer;
        this.codec = codec;
        this.type = type;
    }

    @Override
    public <T> DataResult<V> read(Operator<T> ops, MapLike<T> input) {
        T key = input.get(typeName);
        if (key == null) return DataResult.error(() -> "Input does not have a \"" + typeName + "\" key");
        return keySerializer.read(ops, key).flatMap(codec).flatMap(serializer -> serializer.read(ops, input.get("value")));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> MapBuilder<T> write(Operator<T> ops, V value, MapBuilder<T> builder) {
        DataResult<? extends K> key = type.apply(value);
        builder.add(ops.createString(typeName), key.flatMap(k -> keySerializer.writeStart(ops, k)));
        // The type picked this serializer for the value, so it takes the value's own class.
        return builder.add(ops.createString("value"), key.flatMap(codec).flatMap(serializer -> ((Serializer<V>) serializer).writeStart(ops, value)));
    }
}
