package app.diskcache;

import c.a.a.d_2;
import c.a.a.i_2;
import c.a.a.l.a;
import c.a.a.l.b_2;

public class CacheEntrySerializer extends i_2<CacheEntry> {

	@Override
	public CacheEntry b(d_2 kryo, a input, Class<CacheEntry> type) {
		CacheEntry entry = new CacheEntry();
		entry.key = input.F();
		entry.fileName = input.F();
		entry.timestamp = input.x();
		return entry;
	}

	@Override
	public void f(d_2 kryo, b_2 output, CacheEntry entry) {
		// Field order must match the read order above: key, fileName, timestamp.
		output.D(entry.key);
		output.D(entry.fileName);
		output.v(entry.timestamp);
	}
}
