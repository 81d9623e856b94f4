package ml.pluto7073.meteor.operators;

import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import ml.pluto7073.meteor.list.ListBuilder;
import ml.pluto7073.meteor.map.MapBuilder;
import ml.pluto7073.meteor.map.MapLike;
import ml.pluto7073.meteor.util.DataResult;

/**
 * Creates and reads the values of one data format T. The library's caller implements it.
 */
public interface Operator<T> {
    T empty();

    T createByte(byte value);
    T createShort(short value);
    T createInt(int value);
    T createLong(long value);
    T createFloat(float value);
    T createDouble(double value);
    T createString(String value);
    T createBoolean(boolean value);

    DataResult<Number> getNumber(T input);
    DataResult<String> getString(T input);
    DataResult<Boolean> getBoolean(T input);
    DataResult<Stream<T>> getList(T input);
    DataResult<MapLike<T>> getMap(T input);

    /**
     * Adds the values to the list held in the prefix, or makes a new list where the prefix is
     * empty().
     */
    DataResult<T> mergeToList(T prefix, List<T> values);

    /**
     * Adds the entries to the map held in the prefix, or makes a new map where the prefix is
     * empty().
     */
    DataResult<T> mergeToMap(T prefix, Map<T, T> entries);

    default ListBuilder<T> listBuilder() {
        return new ListBuilder<>(this);
    }

    default MapBuilder<T> mapBuilder() {
        return new MapBuilder<>(this);
    }
}
