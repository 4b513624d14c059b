package app.diskcache;

import app.util.FileNames;
import app.util2.Logger;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Disposable;
import lombok.SneakyThrows;

import java.util.Iterator;

/**
 * Cache content in local directory, tracking sources with a registry file.
 */
class FileCache implements Disposable {

	private EntryIndex index;
	private FileHandle cacheDir;
	private FileHandle mapFile;

	private String name;
	private long ttlMillis;
	private long saveIntervalMillis;
	private int maxSize;

	private Kryo serializer;

	private boolean initialized;
	private boolean dirty;
	private long lastSaveTime;
	private CacheEntry oldestEntry;
	private static final String TAG = "g";

	/**
	 * Construct the FileCache and apply the configuration parameters.
	 * <p>
	 * This operation is considered cheap and does not aggressively write/read
	 * files from disk.
	 * <p>
	 * It instantiates a new {@link Kryo} and configures some custom
	 * serializers. It configures the {@link FileHandle}s and sets local state.
	 * A simple rule of thumb is that the kryo serializer and files will be read
	 * as lazily as possible.
	 *
	 * @param name
	 * 		The name is used in the root directory name and must be unique.
	 * @param ttl
	 * 		A call to {@link FileCache#update()} should evict files that are >
	 * 		TTL.
	 * @param saveTime
	 * 		Do index saves no more than once per saveTime.
	 * @param maxSize
	 * 		A call to {@link FileCache#update()} should evict files so that the
	 * 		cache is never > maxSize.
	 */
	FileCache(String name,
	          long ttl,
	          long saveTime,
	          int maxSize) {
		this.name = name;
		this.ttlMillis = ttl;
		this.saveIntervalMillis = saveTime;
		this.maxSize = maxSize;
		this.initialized = false;
		this.serializer = new Kryo();
		this.serializer.register(EntryIndex.class, new EntryIndexSerializer());
		this.serializer.register(CacheEntry.class, new CacheEntrySerializer());
		this.cacheDir = Gdx.files.local("data_cache_v2").child(this.name);
		this.mapFile = cacheDir.child("map.kryobin");
		this.dirty = false;
		this.lastSaveTime = 0;
		this.oldestEntry = null;
	}

	private void checkState() {
	}

	private void ensureLoaded() {
		if (!this.initialized) {
			// Set before loading because update() calls ensureLoaded() again; it also stays set if
			// loading throws.
			this.initialized = true;
			this.loadMap();
			this.update();
		}
	}

	private void trackOldest(CacheEntry entry) {
		if (this.oldestEntry == null) {
			this.oldestEntry = entry;
		} else if (entry.timestamp < this.oldestEntry.timestamp) {
			this.oldestEntry = entry;
		}
	}

	@SneakyThrows
	private void loadMap() {
		if (Gdx.app != null) {
			Logger.trace(TAG, "readMap");
		}
		if (mapFile.exists()) {
			try {
				try (Input input = new Input(mapFile.read(16384))) {
					this.index = this.serializer.readObject(input, EntryIndex.class);
					this.oldestEntry = this.index.oldest();
					this.lastSaveTime = System.currentTimeMillis();
					this.dirty = false;
				} catch (Exception loadError) {
					try {
						// read error, delete everything and start fresh
						this.cacheDir.deleteDirectory();
					} catch (Exception deleteError) {
						loadError.addSuppressed(deleteError);
					}
					// The error still propagates; the finally block leaves an empty index so later
					// calls work.
					throw loadError;
				}
			} finally {
				// index is null here only when reading failed, since this runs once per instance.
				if (this.index == null) {
					this.index = new EntryIndex();
					this.oldestEntry = null;
					this.lastSaveTime = System.currentTimeMillis();
					this.dirty = false;
				}
			}
		} else {
			this.index = new EntryIndex();
			this.oldestEntry = null;
			this.lastSaveTime = System.currentTimeMillis();
			this.dirty = false;
		}
	}

	@SneakyThrows
	private void saveMap() {
		if (Gdx.app != null) {
			Logger.trace(TAG, "saveMap");
		}

		try (Output output =
			     new Output(this.mapFile.write(false, 16384))) {
			this.serializer.writeObject(output, this.index);
		} catch (Exception writeError) {
			// problem with write, start from scratch
			this.index.clear();
			this.oldestEntry = null;
			try {
				this.cacheDir.deleteDirectory();
			} catch (Exception deleteError) {
				writeError.addSuppressed(deleteError);
			}
			// Memory and disk are both empty at this point; callers still see the error.
			throw writeError;
		}
	}

	@Override
	public void dispose() {
		checkState();
		// Never triggers a load; an unloaded cache has nothing to save.
		if (this.initialized) {
			if (this.dirty) {
				this.saveMap();
				this.dirty = false;
				this.lastSaveTime = System.currentTimeMillis();
			}
		}
	}

	public byte[] read(String key) {
		// A null key returns before the index is loaded.
		if (key == null) {
			return null;
		}
		checkState();
		ensureLoaded();
		CacheEntry entry = this.index.get(key);
		if (entry != null) {

			FileHandle dataFile = cacheDir.child(entry.fileName);

			if (dataFile.exists()) {
				if (dataFile.isDirectory()) {
					// non-recoverable state
					this.index.remove(key);
					// oldestEntry must never point at a removed entry, so it is recomputed.
					if (this.oldestEntry == entry) {
						this.oldestEntry = this.index.oldest();
					}
					this.dirty = true;
					dataFile.deleteDirectory();
					return null;
				}
				long now = System.currentTimeMillis();
				// Expired once ttl has passed since the last hit: stamp 1000, ttl 500 expires once
				// now exceeds 1500.
				if (entry.timestamp + this.ttlMillis < now) {
					this.index.remove(key);
					if (this.oldestEntry == entry) {
						this.oldestEntry = this.index.oldest();
					}
					this.dirty = true;
					dataFile.deleteDirectory();
					return null;
				} else {
					// A hit refreshes the stamp, so eviction drops the least recently used entry;
					// even reads dirty the index.
					entry.timestamp = System.currentTimeMillis();
					if (this.oldestEntry == entry) {
						// The refreshed entry is now the newest, so the oldest must be found
						// again.
						this.oldestEntry = this.index.oldest();
					}
					this.dirty = true;
					return dataFile.readBytes();
				}
			} else {
				// file is missing but entry is present
				this.index.remove(key);
				if (this.oldestEntry == entry) {
					this.oldestEntry = this.index.oldest();
				}
				this.dirty = true;
			}
		}
		return null;
	}

	public void write(String key, byte[] data) {
		com.google.common.base.Preconditions.checkNotNull(key);
		com.google.common.base.Preconditions.checkNotNull(data);
		checkState();
		ensureLoaded();
		// Removing first deletes the old file and keeps a replaced key out of the size count.
		this.remove(key);
		// Evicts one entry, which keeps size at maxSize when it was at most maxSize before.
		if (this.index.size() >= this.maxSize) {
			if (this.oldestEntry == null) {
				this.oldestEntry = this.index.oldest();
			}
			if (this.oldestEntry != null) {
				String oldKey = this.oldestEntry.key;
				String oldName = this.oldestEntry.fileName;
				this.index.remove(oldKey);
				this.oldestEntry = this.index.oldest();
				this.dirty = true;
				cacheDir.child(oldName).deleteDirectory();
			}
		}
		CacheEntry entry = new CacheEntry();
		entry.key = key;
		entry.fileName = FileNames.forKey(key);
		entry.timestamp = System.currentTimeMillis();
		FileHandle f = cacheDir.child(entry.fileName);
		// The file is written before indexing, so a failed write leaves no entry pointing at it.
		f.writeBytes(data, false);
		this.index.put(entry);
		this.trackOldest(entry);
		this.dirty = true;
	}

	public void update() {
		checkState();
		ensureLoaded();
		long now = System.currentTimeMillis();
		// evict if needed based on max size
		if (this.index.size() > this.maxSize) {
			// Stops early when the index is empty and no oldest entry is left.
			while (this.index.size() > this.maxSize) {
				if (this.oldestEntry == null) {
					this.oldestEntry = this.index.oldest();
				}
				if (this.oldestEntry != null) {
					String oldKey = this.oldestEntry.key;
					String oldName = this.oldestEntry.fileName;
					this.index.remove(oldKey);
					this.oldestEntry = this.index.oldest();
					this.dirty = true;
					cacheDir.child(oldName).deleteDirectory();
				} else {
					break;
				}
			}
		}
		// evict all expired items
		// this can be expensive
		// only scan if the oldest entry has expired
		// or if its stamp is invalid
		// otherwise we can infer that nothing is expired
		if (this.oldestEntry != null &&
			    (this.oldestEntry.timestamp > now ||
				     this.oldestEntry.timestamp + this.ttlMillis <
					     now)) {
			// The scan rebuilds oldestEntry from the survivors, ending null if none remain.
			this.oldestEntry = null;
			for (Iterator<CacheEntry> itr = this.index.iterator();
			     itr.hasNext(); ) {
				CacheEntry entry = itr.next();
				if (entry.timestamp + ttlMillis < now) {
					FileHandle f = cacheDir.child(entry.fileName);
					if (f.exists()) {
						f.deleteDirectory();
						// Removal goes through the iterator; removing from the map directly would
						// break the loop.
						itr.remove();
						this.dirty = true;
					} else {
						itr.remove();
						this.dirty = true;
					}
				} else {
					if (entry.timestamp > now) {
						// Future stamps are clamped to now so they expire normally.
						entry.timestamp = now;
						this.dirty = true;
					}
					if (this.oldestEntry == null) {
						this.oldestEntry = entry;
					} else {
						if (entry.timestamp < this.oldestEntry.timestamp) {
							this.oldestEntry = entry;
						}
					}
				}
			}
		}

		// persist index to disk
		if (this.dirty) {
			// Saves at most once per interval: saved at t with 60000, next save after t + 60000.
			// Pending changes otherwise wait for dispose or a later update.
			if (this.lastSaveTime + this.saveIntervalMillis < now) {
				this.saveMap();
				this.dirty = false;
				this.lastSaveTime = System.currentTimeMillis();
			}
		}
	}

	public boolean remove(String key) {
		if (key == null) {
			return false;
		}
		checkState();
		ensureLoaded();
		CacheEntry e = this.index.remove(key);
		if (e != null) {
			if (this.oldestEntry == e) {
				this.oldestEntry = this.index.oldest();
			}
			this.dirty = true;
			cacheDir.child(e.fileName).deleteDirectory();
			return true;
		}
		return false;
	}
}
