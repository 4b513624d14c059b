/*
 * Groups asynchronous asset requests made through an AssetCache so a caller can tell when a whole
 * set has loaded. load takes one counted reference per call and keeps it. update is polled by the
 * caller; it checks each kept reference and, the first time all report loaded, marks the batch
 * finished and runs the completion listener. begin gives every kept reference back to the cache
 * and starts an empty set, so it belongs before a new round of load calls. dispose gives the
 * references back as well.
 */
package app.asset;

import com.badlogic.gdx.utils.Array;

import java.util.Iterator;

public class AssetBatch implements AssetBatchLoader {
    private final AssetCache cache;
    /**
     * Holds one reference per load call, so loading the same name twice adds two entries, each
     * counted by the cache.
     */
    private Array<AssetCache.AssetRef> assets = new Array();
    private Runnable listener;
    private boolean finished = false;

    /**
     * @param cache The Asset cache.
     */
    public AssetBatch(AssetCache cache) {
        this.cache = cache;
    }

    /**
     * Sets the complete listener
     */
    @Override
    public void setCompletionListener(Runnable listener) {
        this.listener = listener;
    }

    /**
     * Adds the specified asset to be loaded.
     */
    @Override
    public AssetCache.AssetRef load(String fileName, Class type) {
        AssetCache.AssetRef ref = cache.getAsync(fileName, type);
        assets.add(ref);
        return ref;
    }

    /**
     * Resets the batch.
     */
    @Override
    public void begin() {
        Iterator<AssetCache.AssetRef> itr = assets.iterator();
        while (itr.hasNext()) {
            AssetCache.AssetRef asset = itr.next();
            asset.release();
        }
        assets.clear();
        finished = false;
    }

    /**
     * Releases all assets of the batch.
     */
    @Override
    public void dispose() {
        Iterator<AssetCache.AssetRef> itr = assets.iterator();
        while (itr.hasNext()) {
            AssetCache.AssetRef asset = itr.next();
            asset.release();
        }
    }

    /**
     * Have all queued assets finished loading?
     */
    @Override
    public boolean isFinished() {
        return finished;
    }

    /**
     * Polls for asset loading completion.
     */
    @Override
    public void update() {
        if (finished) {
            return;
        }

        Iterator<AssetCache.AssetRef> itr = assets.iterator();
        while (itr.hasNext()) {
            AssetCache.AssetRef a = itr.next();
            if (!a.isLoaded()) {
                return;
            }
        }

        // Reached only when every reference reports loaded; an empty batch gets here on its first
        // update.
        finished = true;
        Runnable listener = this.listener;
        if (listener != null) {
            listener.run();
        }
    }
}
