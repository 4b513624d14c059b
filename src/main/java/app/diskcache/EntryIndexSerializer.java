package app.diskcache;

import c.a.a.d_2;
import c.a.a.i_2;
import c.a.a.l.a;
import c.a.a.l.b_2;

public class EntryIndexSerializer extends i_2<EntryIndex> {

	@Override
	public EntryIndex b(d_2 kryo,
	                         a input,
	                         Class<EntryIndex> type) {
		EntryIndex index = new EntryIndex();
		// The count comes first, then that many entries.
		int count = input.r();
		for (int i = 0; i < count; i++) {
			CacheEntry entry = kryo.u(input, CacheEntry.class);
			// Going through put validates each entry, and a repeated key keeps the last one.
			index.put(entry);
		}
		return index;
	}

	@Override
	public void f(d_2 kryo,
	                   b_2 output,
	                   EntryIndex index) {
		output.r(index.size());
		for (CacheEntry entry : index.values()) {
			kryo.D(output, entry);
		}
	}
}
