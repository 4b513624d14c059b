/*
 * Reference-counts assets loaded through an AssetService and keeps a few idle ones loaded for
 * reuse. getSync and getAsync both go through obtain, which returns the in-use entry with its
 * count raised, revives an idle one, or starts a new load. AssetRef.release leads to unload and
 * then release, which lowers the count; at zero, the entry moves into the idle list or is
 * unloaded. maxCached bounds in-use plus idle entries as far as idle ones can be evicted. A timer
 * calls flush every ten seconds to unload idle entries older than maxAge seconds.
 */
package app.asset;

import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Timer;

import app.GameApp;
import app.wallet.Analytics;
import app.assets.AssetService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class AssetCache implements Disposable {
    private final AssetService resolver;

    /**
     * Handle shared by every holder of one file name; refs counts the holders, and disposed is set
     * once the cache has unloaded the file, after which getAsset and isLoaded throw.
     */
    public class AssetRef<T> {
        public final String fileName;

        private T asset;
        private int refs;
        private int slot;
        private long lastUsed;
        private boolean disposed;

        private AssetRef(String fileName) {
            this(fileName, null);
        }

        private AssetRef(String fileName, T object) {
            // -1 means no slot is assigned; isAssigned tests for any value above it.
            this.slot = -1;
            this.fileName = fileName;
            this.asset = object;
            this.refs = 1;
            this.lastUsed = 0;
            this.disposed = false;
        }

        public void release() {
            AssetCache.this.unload(this);
        }

        public T getAsset() {
            if (disposed) {
                throw new IllegalStateException("Asset was disposed!");
            }
            // An async load leaves asset null; the first call after the service reports the file
            // loaded fetches the asset and keeps it.
            if (asset == null && resolver.isFileLoaded(fileName)) {
                asset = resolver.getAsset(fileName);
            }
            return asset;
        }

        public int getSlot() {
            return slot;
        }

        public boolean isAssigned() {
            return getSlot() > -1;
        }

        public boolean isLoaded() {
            if (disposed) {
                throw new IllegalStateException("Asset was disposed!");
            }
            // Does not fetch the asset, only reports whether getAsset would find one.
            return asset != null || resolver.isFileLoaded(fileName);
        }

        public void clearSlot() {
            setSlot(-1);
        }

        public void setSlot(int slot) {
            this.slot = slot;
        }

        @Override
        public String toString() {
            return String.format("%s (%d)", fileName, refs);
        }
    }

    // Assets that are actively in use.
    private HashMap<String, AssetRef<?>> cache;

    // Unused assets kept loaded, oldest first.
    private LinkedList<AssetRef<?>> lru;

    /**
     * Seconds, compared in flush with the idle age of each entry.
     */
    private float maxAge;
    /**
     * Bounds in-use and idle entries counted together.
     */
    private int maxCached;

    private Timer.Task flushTask = new Timer.Task() {
        @Override
        public void run() {
            flush();
        }
    };

    public AssetCache(AssetService resolver) {
        if (resolver == null) {
            throw new IllegalArgumentException("resource cannot be null");
        }

        this.resolver = resolver;
        this.cache = new HashMap<String, AssetRef<?>>();
        this.lru = new LinkedList<AssetRef<?>>();
        this.maxAge = 180;
        this.maxCached = 3;

        // libGDX Timer: first run after 10 seconds, then every 10 seconds until dispose cancels
        // the task.
        Timer.schedule(flushTask, 10, 10);
    }

    private <T> AssetRef<T> obtain(String fileName, Class<T> type, boolean sync) {
        // An in-use entry is shared: its count rises, and a sync caller first asks the service to
        // finish loading the file.
        if (cache.containsKey(fileName)) {
            AssetRef<T> a = (AssetRef) cache.get(fileName);
            a.refs++;
            if (sync && !a.isLoaded()) {
                resolver.finishLoadingAsset(a.fileName);
            }
            return a;
        }

        // An idle entry is revived with a count of one; the in-use plus idle total does not
        // change, so nothing is evicted on this path.
        @SuppressWarnings("unchecked")
        AssetRef<T> ar = (AssetRef<T>) findUnused(fileName);
        if (ar != null) {
            ar.refs = 1;
            cache.put(fileName, ar);
            return ar;
        }

        // Sync loads the file now and stores it in the ref; async only queues the load, and
        // getAsset fetches the asset later.
        if (sync) {
            T asset = resolver.loadAsset(fileName, type);
            ar = new AssetRef<T>(fileName, asset);
        } else {
            ar = new AssetRef<T>(fileName);
            resolver.loadTyped(fileName, type);
        }

        cache.put(fileName, ar);
        // At most one idle entry is evicted per new load. E.g. maxCached 3 with two in use and one
        // idle: the new entry makes 4, so the idle head goes and the total is back to 3. With no
        // idle entries nothing is evicted, and in-use entries may exceed maxCached.
        if (cache.size() + lru.size() > maxCached && !lru.isEmpty()) {
            // Evict the oldest unused asset.
            AssetRef<?> oassRef = (AssetRef<?>) lru.removeFirst();
            oassRef.disposed = true;
            resolver.unloadIfLoaded(oassRef.fileName);
        }

        return ar;
    }

    private AssetRef<?> findUnused(String fileName) {
        // Searched newest first; a match leaves the idle list and goes back into use.
        for (Iterator<AssetRef<?>> itr = lru.descendingIterator(); itr.hasNext(); ) {
            AssetRef<?> a = itr.next();
            if (a.fileName.equals(fileName)) {
                itr.remove();
                return a;
            }
        }
        return null;
    }

    @Override
    public void dispose() {
        // Every entry, in use or idle, is marked disposed and unloaded, so any AssetRef still held
        // throws on getAsset or isLoaded.
        for (AssetRef<?> ossRef : cache.values()) {
            ossRef.disposed = true;
            resolver.unloadIfLoaded(ossRef.fileName);
        }
        cache.clear();

        for (AssetRef<?> ossRef : lru) {
            ossRef.disposed = true;
            resolver.unloadIfLoaded(ossRef.fileName);
        }
        lru.clear();
        flushTask.cancel();
    }

    public void release(String fileName) {
        if (fileName == null) {
            throw new IllegalArgumentException("fileName cannot be null");
        }

        AssetRef<?> a = cache.get(fileName);
        // An unknown name, such as a second release after the count reached zero, is reported to
        // Analytics and ignored rather than thrown.
        if (a == null) {
            Analytics.onError(new IllegalArgumentException(String.format("Asset %s not found!", fileName)));
            return;
        }

        a.refs -= 1;
        if (a.refs == 0) {
            // The stamp is what flush measures idle age from.
            a.lastUsed = System.currentTimeMillis();

            cache.remove(fileName);
            // Counts are taken after the entry has left the in-use map. E.g. maxCached 3 with
            // {B,C} in use and one idle entry: the total of 3 equals the limit, so the oldest idle
            // entry is unloaded to make room for A. With {B,C,D} in use and none idle, A is
            // unloaded at once.
            if (cache.size() + lru.size() < maxCached) {
                lru.addLast(a);
            } else {
                if (cache.size() + lru.size() == maxCached && !lru.isEmpty()) {
                    AssetRef<?> oldest = lru.removeFirst();
                    oldest.disposed = true;
                    resolver.unloadIfLoaded(oldest.fileName);
                    lru.addLast(a);
                } else {
                    a.disposed = true;
                    resolver.unloadIfLoaded(a.fileName);
                }
            }
        }
    }

    public void flush() {
        long time = System.currentTimeMillis();
        Iterator<AssetRef<?>> it = lru.iterator();
        while (it.hasNext()) {
            AssetRef<?> a = it.next();
            // Millisecond difference turned into seconds to match maxAge.
            float age = ((float) (time - a.lastUsed) / 1000.0f);
            // Idle entries older than maxAge seconds are unloaded. lru is in release order, so the
            // scan stops at the first younger one. E.g. with maxAge 180, released at 0s and 15s and
            // flushed at 190s, only the first goes.
            if (age >= maxAge) {
                it.remove();
                a.disposed = true;
                resolver.unloadIfLoaded(a.fileName);
            } else {
                break;
            }
        }
    }

    public void unload(AssetRef<?> a) {
        // The session slot is returned and cleared before the count drops, so a repeated release
        // of this ref does not return the slot twice.
        if (a.isAssigned()) {
            // Free the slot assigned to the asset
            GameApp.getInstance().getUserSession().releaseSlot(a.getSlot());
            a.clearSlot();
        }
        release(a.fileName);
    }

    /**
     * Returns at once; check isLoaded on the ref before relying on getAsset.
     */
    public <T> AssetRef<T> getAsync(String fileName, Class<T> type) {
        return this.obtain(fileName, type, false);
    }

    @Override
    public String toString() {
        return com.google.common.base.MoreObjects.toStringHelper(this)
                .add("assets", cache.values())
                .add("cached", lru)
                .toString();
    }

    public <T> AssetRef<T> getSync(String fileName, Class<T> type) {
        return this.obtain(fileName, type, true);
    }

    public void setMaxCached(int max) {
        if (max < 1) {
            throw new IllegalArgumentException("maxAssetCached must be >= 1");
        }

        maxCached = max;
        // When in-use entries alone reach the new limit, all idle ones go; otherwise the oldest
        // idle ones go until the total equals the limit. E.g. limit 4 with 2 in use and 5 idle: 5
        // - (4 - 2) = 3 are removed, leaving 2 idle. In-use entries are not unloaded here.
        if (cache.size() + lru.size() > maxCached) {
            if (cache.size() >= maxCached) {
                // Remove all cached assets.
                for (AssetRef<?> oss : lru) {
                    oss.disposed = true;
                    resolver.unloadIfLoaded(oss.fileName);
                }
                lru.clear();
            } else {
                int removeCount = lru.size() - (maxCached - cache.size());
                for (int i = 0; i < removeCount; i++) {
                    AssetRef<?> oss = lru.removeFirst();
                    oss.disposed = true;
                    resolver.unloadIfLoaded(oss.fileName);
                }
            }
        }
    }
}
