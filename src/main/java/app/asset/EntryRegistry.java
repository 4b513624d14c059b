/*
 * Wraps a HashMap of AssetEntry by string key: get returns null for an unknown key, and put
 * replaces any earlier entry.
 */
package app.asset;

import java.util.HashMap;
import java.util.Map;

public class EntryRegistry {

    private final Map<String, AssetEntry> entries;

    public EntryRegistry() {
        this.entries = new HashMap<String, AssetEntry>();
    }

    public AssetEntry get(String key) {
        return entries.get(key);
    }

    public void put(String key, AssetEntry value) {
        entries.put(key, value);
    }

}
