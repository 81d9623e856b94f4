/*
 * Implements Operator over plain Java objects, so serializers can be run without a real format.
 * The create methods return their argument autoboxed. The get methods and both merges go through
 * the private `get`, which casts when the input has the wanted class and otherwise returns an
 * error naming that class and the value. Merges copy the prefix into a new collection, so the
 * prefix passed in is left unchanged.
 */
package ml.pluto7073.meteor.example;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import ml.pluto7073.meteor.map.MapLike;
import ml.pluto7073.meteor.operators.Operator;
import ml.pluto7073.meteor.util.DataResult;

/**
 * The caller's part, for plain Java values: numbers, strings and booleans as themselves, List for
 * lists, Map for maps and null as empty().
 */
public class ObjectOperator implements Operator<Object> {
    @Override
    public Object empty() {
        // Because null stands for empty(), both merge methods replace a null prefix with an empty
        // List or Map before the type check.
        return null;
    }

    @Override
    public Object createByte(byte value) {
        return value;
    }

    @Override
    public Object createShort(short value) {
        return value;
    }

    @Override
    public Object createInt(int value) {
        return value;
    }

    @Override
    public Object createLong(long value) {
        return value;
    }

    @Override
    public Object createFloat(float value) {
        return value;
    }

    @Override
    public Object createDouble(double value) {
        return value;
    }

    @Override
    public Object createString(String value) {
        return value;
    }

    @Override
    public Object createBoolean(boolean value) {
        return value;
    }

    @Override
    public DataResult<Number> getNumber(Object input) {
        return get(input, Number.class);
    }

    @Override
    public DataResult<String> getString(Object input) {
        return get(input, String.class);
    }

    @Override
    public DataResult<Boolean> getBoolean(Object input) {
        return get(input, Boolean.class);
    }

    @Override
    public DataResult<Stream<Object>> getList(Object input) {
        // The raw List.class check yields an untyped List. The cast and Object.class::cast only
        // retype the elements; they do not change them.
        return get(input, List.class).map(list -> ((List<?>) list).stream().map(Object.class::cast));
    }

    @Override
    public DataResult<MapLike<Object>> getMap(Object input) {
        // Lookup uses Map.get, which returns null for a missing name, matching MapLike's contract.
        // A name stored with a null value looks the same as a missing one.
        return get(input, Map.class).map(map -> name -> map.get(name));
    }

    @Override
    public DataResult<Object> mergeToList(Object prefix, List<Object> values) {
        return get(prefix == null ? List.of() : prefix, List.class).map(list -> {
            // Copying keeps the prefix intact. For example, prefix ["a"] with values ["b"] gives a
            // new list ["a", "b"].
            List<Object> merged = new ArrayList<>((List<?>) list);
            merged.addAll(values);
            return merged;
        });
    }

    @Override
    public DataResult<Object> mergeToMap(Object prefix, Map<Object, Object> entries) {
        return get(prefix == null ? Map.of() : prefix, Map.class).map(map -> {
            // LinkedHashMap keeps the prefix entries first, in their order. putAll lets a written
            // entry replace a prefix entry with an equal key.
            Map<Object, Object> merged = new LinkedHashMap<>((Map<?, ?>) map);
            merged.putAll(entries);
            return merged;
        });
    }

    private static <R> DataResult<R> get(Object input, Class<R> type) {
        // isInstance is false for null, so a null input gets an error ending in "got null".
        if (type.isInstance(input)) return DataResult.success(type.cast(input));
        return DataResult.error(() -> "Expected " + type.getSimpleName() + ", got " + input);
    }
}
