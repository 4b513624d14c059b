/*
 * Maps each key to its CacheEntry, refusing entries that lack a key, a file name or a positive
 * timestamp.
 */
package app.diskcache;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class EntryIndex {
	private HashMap<String, CacheEntry> entries;

	public EntryIndex() {
		this.entries = new HashMap<>();
	}

	public void clear() {
		this.entries.clear();
	}

	/**
	 * Scans every entry, so the cost grows with size; returns null when empty, and on equal
	 * timestamps keeps whichever comes first in map iteration.
	 */
	public CacheEntry oldest() {
		CacheEntry oldest = null;
		for (CacheEntry entry : entries.values()) {
			if (oldest == null || entry.timestamp < oldest.timestamp) {
				oldest = entry;
			}
		}
		return oldest;
	}

	public CacheEntry get(String key) {
		return entries.get(key);
	}

	/**
	 * Removing through this iterator also removes the entry from the map.
	 */
	public Iterator<CacheEntry> iterator() {
		return entries.values().iterator();
	}

	public void put(CacheEntry value) {
		com.google.common.base.Preconditions.checkNotNull(value, "value cannot be null");
		com.google.common.base.Preconditions.checkNotNull(value.key, "value.key cannot be null");
		com.google.common.base.Preconditions.checkNotNull(value.fileName, "value.name cannot be null");
		com.google.common.base.Preconditions.checkArgument(value.timestamp > 0, "value.timestamp must be > 0");

		// A second entry with the same key replaces the first.
		entries.put(value.key, value);
	}

	public CacheEntry remove(String key) {
		return entries.remove(key);
	}

	public int size() {
		return entries.size();
	}

	public Collection<CacheEntry> values() {
		return entries.values();
	}
}
