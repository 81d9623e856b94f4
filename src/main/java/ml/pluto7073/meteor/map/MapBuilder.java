package ml.pluto7073.meteor.map;

import java.util.LinkedHashMap;
import java.util.Map;

import ml.pluto7073.meteor.operators.Operator;
import ml.pluto7073.meteor.util.DataResult;

/**
 * Gathers written entries, then merges them onto a prefix as one map.
 */
public class MapBuilder<T> {

    private final Operator<T> ops;
    private final Map<T, DataResult<T>> entries = new LinkedHashMap<>();

    public MapBuilder(Operator<T> ops) {
        this.ops = ops;
    }

    public MapBuilder<T> add(T key, DataResult<T> value) {
        entries.put(key, value);
        return this;
    }

    /**
     * Returns the first failed entry's error, else the gathered entries merged onto the prefix.
     */
    public DataResult<T> build(T prefix) {
        Map<T, T> values = new LinkedHashMap<>();
        for (Map.Entry<T, DataResult<T>> entry : entries.entrySet()) {
            if (!entry.getValue().isSuccess()) return entry.getValue();
            values.put(entry.getKey(), entry.getValue().orElseThrow());
        }
        return ops.mergeToMap(prefix, values);
    }
}
