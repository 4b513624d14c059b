/*
 * Wraps a libGDX IntMap of boxed longs so callers get plain long values, with a fallback for
 * absent keys.
 */
package app.util;

import com.badlogic.gdx.utils.IntMap;

/**
 * Long values by int key.
 */
public class IntLongMap {
    private final IntMap<Long> map = new IntMap<Long>();

    public void put(int key, long value) {
        map.put(key, value);
    }

    public long get(int key, long defaultValue) {
        // Null here can only mean an absent key, because put stores boxed primitives.
        Long value = map.get(key);
        return value != null ? value : defaultValue;
    }

    public boolean containsKey(int key) {
        return map.containsKey(key);
    }

    public void clear() {
        map.clear();
    }
}
