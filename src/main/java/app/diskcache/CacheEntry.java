/*
 * One cached key, its data file name, and its last write or read time.
 */
package app.diskcache;

public class CacheEntry {
	String key;
	String fileName;
	long timestamp;
}
