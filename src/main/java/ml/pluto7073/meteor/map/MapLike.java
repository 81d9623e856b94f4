package ml.pluto7073.meteor.map;

import javax.annotation.Nullable;

/**
 * A format's map, read by entry name.
 */
public interface MapLike<T> {
    /**
     * Returns null when there is no entry of that name.
     */
    @Nullable
    T get(String name);
}
