package ml.pluto7073.meteor.list;

import java.util.ArrayList;
import java.util.List;

import ml.pluto7073.meteor.operators.Operator;
import ml.pluto7073.meteor.util.DataResult;

/**
 * Gathers written elements, then merges them onto a prefix as one list.
 */
public class ListBuilder<T> {

    private final Operator<T> ops;
    private final List<DataResult<T>> elements = new ArrayList<>();

    public ListBuilder(Operator<T> ops) {
        this.ops = ops;
    }

    public void add(DataResult<T> element) {
        elements.add(element);
    }

    /**
     * Returns the first failed element's error, else the gathered elements merged onto the prefix.
     */
    public DataResult<T> build(T prefix) {
        List<T> values = new ArrayList<>();
        for (DataResult<T> element : elements) {
            if (!element.isSuccess()) return element;
            values.add(element.orElseThrow());
        }
        return ops.mergeToList(prefix, values);
    }
}
