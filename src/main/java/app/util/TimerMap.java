/*
 * Keeps long values per key, reads absent keys as a caller-given default, and exports a list of
 * copies in key order.
 */
package app.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Times (or counters) in milliseconds by key.
 */
public class TimerMap<K> {

    public static class Entry<K> {
        public K key;
        public long value;
    }

    public static class TimerEntry<K> extends Entry<K> {
    }

    /**
     * LinkedHashMap keeps first-insertion order; putting an existing key again replaces its value
     * without moving the key.
     */
    private final Map<K, Long> values = new LinkedHashMap<K, Long>();

    public void put(K key, long value) {
        values.put(key, value);
    }

    public long get(K key, long defaultValue) {
        Long value = values.get(key);
        return value != null ? value : defaultValue;
    }

    public boolean containsKey(K key) {
        return values.containsKey(key);
    }

    public void clear() {
        values.clear();
    }

    /**
     * A snapshot of the entries, in the order the keys were first put.
     */
    public List<TimerEntry<K>> entries() {
        List<TimerEntry<K>> list = new ArrayList<TimerEntry<K>>(values.size());
        for (Map.Entry<K, Long> e : values.entrySet()) {
            // Each list item is a new object, so changing the list or its values leaves the map
            // unchanged.
            TimerEntry<K> entry = new TimerEntry<K>();
            entry.key = e.getKey();
            entry.value = e.getValue();
            list.add(entry);
        }
        return list;
    }
}
