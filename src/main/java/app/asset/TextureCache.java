/*
 * Reference-counted cache of GPU textures keyed by string, backed by a persistent store of the
 * encoded image bytes. Entries in use sit in the active map. Release lowers the count and at zero
 * moves the entry to the idle map, where its texture survives until update's idle timeout or until
 * quota eviction disposes it. getTexture searches active, then idle, then decodes bytes from the
 * store, while newTexture decodes caller bytes and also writes them to the store.
 */
package app.asset;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectMap;

import app.BuildConfig;
import app.diskcache.CacheBuilder;
import app.diskcache.ErrorHandler;
import app.diskcache.SafeCache;
import app.util2.Logger;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import mobi.sr.game.graphics.OnGLThread;

/**
 * Класс для управления загрузкой текстур
 */
@OnGLThread
public class TextureCache implements Disposable, ErrorHandler {

    private static final String logTag = "o";

    /**
     * Entries with a refCount of at least one; every successful getTexture or newTexture return
     * must be matched by one release.
     */
    private ObjectMap<String, CacheEntry> activeEntries;
    /**
     * Entries with refCount zero whose texture is still alive, stamped with the time they went
     * idle.
     */
    private ObjectMap<String, CacheEntry> idleEntries;

    /**
     * Checked only when an entry goes idle; active entries are never evicted, so the active map
     * alone can exceed this count.
     */
    private int maxTextures;
    private long idleTimeoutMillis;

    private SafeCache cacheStore;

    public TextureCache(int maxTextures, int maxDatas) {
        if (maxTextures < 1) {
            throw new IllegalArgumentException("maxTextures must be > 0");
        }

        if (maxDatas < 1) {
            throw new IllegalArgumentException("maxDatas must be > 0");
        }

        this.maxTextures = maxTextures;

        // Store entries have a three-day TTL, a five-minute save time and a cap of maxDatas; store
        // errors are reported to this cache's handle method.
        this.cacheStore = CacheBuilder.create()
                .setName("textures")
                .setTtlMillis(TimeUnit.DAYS.toMillis(3))
                .setSaveTimeMillis(TimeUnit.MINUTES.toMillis(5))
                .setMaxSize(maxDatas)
                .setErrorHandler(this)
                .build();

        this.activeEntries = new ObjectMap<>();
        this.idleEntries = new ObjectMap<>();
        this.idleTimeoutMillis = 30 * 60 * 1000;
    }

    /**
     * Linear scan for the smallest timeCached; returns null when no entry is idle.
     */
    private CacheEntry findOldestIdle() {
        CacheEntry result = null;
        for (CacheEntry entry : idleEntries.values()) {
            if (result == null || entry.timeCached < result.timeCached) {
                result = entry;
            }
        }
        return result;
    }

    private void releaseEntry(CacheEntry entry) {
        --entry.refCount;
        if (entry.refCount <= 0) {
            entry.refCount = 0;
            activeEntries.remove(entry.getKey());
            // The entry is already out of the active map, so it is not counted: with maxTextures
            // 4, two active and two idle, 4 >= 4 evicts the oldest idle texture and this entry
            // takes its place, keeping the total at 4.
            if (activeEntries.size + idleEntries.size >= maxTextures) {
                CacheEntry oldestIdle = findOldestIdle();
                if (oldestIdle != null) {
                    idleEntries.remove(oldestIdle.getKey());
                    if (oldestIdle.texture != null) {
                        oldestIdle.texture.dispose();
                        oldestIdle.texture = null;
                    } else {
                        Logger.error2(logTag, "free: candidate.texture already disposed");
                    }
                    entry.timeCached = System.currentTimeMillis();
                    idleEntries.put(entry.getKey(), entry);
                } else {
                    // no idle to free, discard
                    if (entry.texture != null) {
                        // When nothing is idle to evict, the entry leaves both maps and its holder
                        // sees isDisposed() return true.
                        entry.texture.dispose();
                        entry.texture = null;
                    } else {
                        Logger.error2(logTag, "free: texture.texture already disposed");
                    }
                }
            } else {
                // did not fill quota yet
                entry.timeCached = System.currentTimeMillis();
                idleEntries.put(entry.getKey(), entry);
            }
        }
    }

    private static void checkData(byte[] data) {
        if (data == null) {
            throw new IllegalArgumentException("data cannot be null");
        }
    }

    private static void checkKey(String key) {
        if (key == null) {
            throw new IllegalArgumentException("key cannot be null");
        }
    }

    @Override
    public void handle(Throwable t) {
        Logger.error2(logTag, "handleDataCacheException");
        Logger.error(logTag, t);
    }

    @Override
    public void dispose() {
        clear();
        cacheStore.dispose();
    }

    /**
     * Очистить кэш
     */
    public void clear() {
        // Active textures are disposed even while holders still reference them; those entries then
        // report isDisposed.
        for (CacheEntry entry : activeEntries.values()) {
            entry.refCount = 0;
            entry.texture.dispose();
            entry.texture = null;
        }
        for (CacheEntry entry : idleEntries.values()) {
            entry.texture.dispose();
            entry.texture = null;
        }
        activeEntries.clear();
        idleEntries.clear();
    }

    /**
     * Получить текстуру
     *
     * @param key - ключ
     * @return текстура
     */
    public CacheEntry getTexture(String key) {
        if (key == null) {
            return null;
        }

        // An active hit only raises the count, so the caller shares the texture that other holders
        // already use.
        CacheEntry result = activeEntries.get(key);
        if (result != null) {
            result.refCount++;
            return result;
        }

        // otherwise, look into idle entries
        result = idleEntries.remove(key);
        if (result != null) {
            result.refCount = 1;
            activeEntries.put(key, result);
            return result;
        }

        // and then ask the store
        byte[] cached = cacheStore.read(key);
        // Bytes from the store are decoded into a new entry whose constructor sets the count to
        // one; if decoding throws, those bytes are removed from the store and null is returned.
        if (cached != null) {
            try {
                result = new CacheEntry(key, cached);
                activeEntries.put(key, result);
                return result;
            } catch (Exception e) {
                Logger.error2(logTag, "getTexture");
                Logger.error2(logTag, e);
                cacheStore.remove(key);
                return null;
            }
        }

        return null;
    }

    /**
     * Обновить кэш
     */
    public void update() {
        cacheStore.update();

        // Cull old idle entries
        final long time = System.currentTimeMillis();
        Iterator<CacheEntry> i = idleEntries.values().iterator();
        while (i.hasNext()) {
            CacheEntry entry = i.next();
            // An idle entry stamped at time T is disposed once the current time passes T +
            // 1,800,000 ms (30 minutes); active entries are untouched.
            if (time > (entry.timeCached + idleTimeoutMillis)) {
                i.remove();
                if (entry.texture != null) {
                    entry.texture.dispose();
                    entry.texture = null;
                } else {
                    Logger.error2(logTag, "update: texture.texture already disposed");
                }
            }
        }
    }

    /**
     * Создать новую текстуру
     *
     * @param key  - ключ
     * @param data - данные текстуры
     * @return созданная текстура
     */
    public CacheEntry newTexture(String key, byte[] data) {
        checkKey(key);
        checkData(data);

        CacheEntry result = null;

        // An already active key keeps its existing texture and gains one reference; the new bytes
        // still go to the store below.
        if (activeEntries.containsKey(key)) {
            result = getTexture(key);
        } else {
            CacheEntry cached = idleEntries.remove(key);
            // An idle texture for the same key is disposed so the fresh bytes replace it.
            if (cached != null) {
                cached.refCount = 0;
                if (cached.texture != null) {
                    cached.texture.dispose();
                    cached.texture = null;
                } else {
                    Logger.error2(logTag, "newTexture: cached.texture already disposed");
                }
            }

            try {
                result = new CacheEntry(key, data);
                activeEntries.put(key, result);
            } catch (Exception e) {
                Logger.error2(logTag, "newTexture");
                Logger.error2(logTag, e);
                // If the new bytes fail to decode, this falls back to getTexture, which may decode
                // bytes stored earlier for this key.
                return getTexture(key);
            }
        }

        // A failed store write is only logged; the decoded entry is still returned.
        try {
            cacheStore.write(key, data);
        } catch (Exception e) {
            Logger.error2(logTag, "newTexture");
            Logger.error2(logTag, e);
        }

        return result;
    }

    /**
     * Поместить данные в кэш
     *
     * @param key  - ключ
     * @param data - данные
     */
    public void putData(String key, byte[] data) {
        checkKey(key);
        checkData(data);

        // Stores bytes without creating a texture; a later getTexture decodes them on demand.
        cacheStore.write(key, data);
    }

    /**
     * Inner, non-static class so release can reach the owning cache's maps.
     */
    public class CacheEntry {

        private String key;
        private long timeCached;
        private Texture texture;
        private int refCount;

        private CacheEntry(String key, byte[] data) {
            if (key == null) {
                throw new IllegalArgumentException("key cannot be null");
            }

            if (data == null) {
                throw new IllegalArgumentException("data cannot be null");
            }

            this.key = key;

            Pixmap pixmap = null;
            try {
                pixmap = new Pixmap(data, 0, data.length);
                // Debug builds skip mipmaps; other builds pass true so the texture generates them.
                if (BuildConfig.debugEnabled) {
                    this.texture = new Texture(pixmap);
                } else {
                    this.texture = new Texture(pixmap, true);
                }
                // Set only after the texture exists, so a decode failure leaves no counted entry
                // behind.
                this.refCount = 1;
            } finally {
                if (pixmap != null) {
                    pixmap.dispose();
                }
            }
        }

        /**
         * Each holder calls this once per reference obtained; the last release moves the entry to
         * idle or disposes its texture.
         */
        public void release() {
            releaseEntry(this);
        }

        public String getKey() {
            return key;
        }

        public Texture getTexture() {
            return texture;
        }

        /**
         * True after eviction, idle timeout or clear, which dispose the texture and set it to
         * null.
         */
        public boolean isDisposed() {
            return texture == null;
        }

        @Override
        public String toString() {
            return com.google.common.base.MoreObjects.toStringHelper(this)
                    .add("key", key)
                    .add("refCount", refCount)
                    .add("timeCached", timeCached)
                    .toString();
        }
    }
}
