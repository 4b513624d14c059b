/*
 * Encodes a CacheEntry for Kryo as the key string, the file name string and the timestamp long,
 * and decodes them in that same order.
 */
package app.diskcache;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

public class CacheEntrySerializer extends Serializer<CacheEntry> {

	@Override
	public CacheEntry read(Kryo kryo, Input input, Class<CacheEntry> type) {
		CacheEntry entry = new CacheEntry();
		entry.key = input.readString();
		entry.fileName = input.readString();
		// Fields must be read in exactly the order write emits them, or existing index files
		// decode wrongly.
		entry.timestamp = input.readLong();
		return entry;
	}

	@Override
	public void write(Kryo kryo, Output output, CacheEntry entry) {
		output.writeString(entry.key);
		output.writeString(entry.fileName);
		output.writeLong(entry.timestamp);
	}
}
