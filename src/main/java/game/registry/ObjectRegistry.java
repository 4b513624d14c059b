/*
 * Keeps a list of asset references without duplicates, finds them by file name, reports whether
 * all are loaded and releases them together.
 */
package game.registry;

import app.asset.AssetCache;
import com.badlogic.gdx.utils.Array;

public class ObjectRegistry {
    private Array<AssetCache.AssetRef> items = new Array();

    public void add(AssetCache.AssetRef assetRef) {
        // Passing false makes Array.contains compare with equals rather than identity, so an equal
        // reference is not added twice.
        if (this.items.contains(assetRef, false)) return;
        items.add(assetRef);
    }

    public void disposeAll() {
        for (AssetCache.AssetRef item :
                this.items) {
            item.release();
        }

        items.clear();
    }


    public AssetCache.AssetRef findById(String id) {
        for (AssetCache.AssetRef item :
                this.items) {
            if (item.fileName.equals(id))
                return item;
        }
        return null;
    }

    public boolean contains(String fixtureId) {
        return findById(fixtureId) != null;
    }

    /**
     * An empty registry counts as done.
     */
    public boolean allDone() {
        for (AssetCache.AssetRef item :
                this.items) {
            if (!item.isLoaded())
                return false;
        }
        return true;
    }
}
