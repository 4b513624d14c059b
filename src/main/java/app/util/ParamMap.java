/*
 * Stores mixed-type parameters in a HashMap by string key.
 */
package app.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Values of any type by string key.
 */
public class ParamMap {
    private final Map<String, Object> values = new HashMap<String, Object>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public int getInt(String key, int defaultValue) {
        Object value = values.get(key);
        // A missing key, a null or a non-number gives defaultValue; other numbers are narrowed,
        // e.g. 3.9 gives 3.
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }
}
