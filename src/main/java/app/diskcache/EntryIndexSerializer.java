/*
 * Stores an EntryIndex as an entry count followed by each entry, written through the same Kryo
 * instance, so CacheEntry needs its own registration there. Reading takes the count first and then
 * that many entries.
 */
package app.diskcache;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.Serializer;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

public class EntryIndexSerializer extends Serializer<EntryIndex> {

	@Override
	public EntryIndex read(Kryo kryo,
	                         Input input,
	                         Class<EntryIndex> type) {
		EntryIndex index = new EntryIndex();
		int count = input.readInt();
		for (int i = 0; i < count; i++) {
			CacheEntry entry = kryo.readObject(input, CacheEntry.class);
			// put rejects a decoded entry with a null key or file name or a non-positive
			// timestamp, which aborts the whole read.
			index.put(entry);
		}
		return index;
	}

	@Override
	public void write(Kryo kryo,
	                   Output output,
	                   EntryIndex index) {
		output.writeInt(index.size());
		for (CacheEntry entry : index.values()) {
			kryo.writeObject(output, entry);
		}
	}
}
