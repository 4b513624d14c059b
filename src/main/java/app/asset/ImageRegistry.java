/*
 * Queues texture loads for the decals a paint design uses and tells listeners when they are all
 * ready. loadFrom, loadAll and loadTile pass each sticker's material item id to loadImage.
 * loadImage maps that id through DecalCache to an image path and asks the AssetCache for an async
 * texture only when the pool does not already report that path. update, called by the owner, runs
 * every listener's refresh once the pool reports all done; dirty limits that to once after each
 * new request.
 */
package app.asset;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;

import game.registry.ObjectRegistry;
import app.paint.scene.PaintSettings;
import app.paint.scene.Sticker;
import app.paint.scene.StickerList;
import app.registry.DecalCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ImageRegistry {

    /**
     * Static, so the path memo is shared by every instance; entries are never removed.
     */
    private static HashMap<String, String> paths = new HashMap<String, String>();
    private Array<ImageRegistry.Refreshable> listeners;
    private AssetCache assetManager;
    private ObjectRegistry pool;
    private List<Sticker> pendingLoads = new ArrayList<Sticker>();
    /**
     * Starts true so listeners get one refresh the first time the pool reports done.
     */
    private boolean dirty = true;

    public ImageRegistry(AssetCache resources) {
        listeners = new Array<ImageRegistry.Refreshable>();
        assetManager = resources;
        pool = new ObjectRegistry();
    }

    /**
     * E.g. resource id wheel maps to images/wheel.png; the first call stores it and later calls
     * return the stored string.
     */
    public static String imagePath(String resourceId) {
        String ret = paths.get(resourceId);
        if (ret == null) {
            paths.put(resourceId, "images/" + resourceId + ".png");
        }
        return paths.get(resourceId);
    }

    private void refreshListeners() {
        if (dirty) {
            Iterator<ImageRegistry.Refreshable> itr = listeners.iterator();
            while (itr.hasNext()) {
                ImageRegistry.Refreshable r = itr.next();
                r.refresh();
            }
            dirty = false;
        }
    }

    public void addListener(ImageRegistry.Refreshable cb) {
        listeners.add(cb);
    }

    public void clear() {
        pool.disposeAll();
    }

    public boolean isLoaded() {
        return pool.allDone();
    }

    public void loadImage(int group) {
        final String path = imagePath(DecalCache.getDecal(group).getCode());
        if (!pool.contains(path)) {
            AssetCache.AssetRef<Texture> ref = assetManager.getAsync(path, Texture.class);
            pool.add(ref);
            dirty = true;
        }
    }

    public void loadTile(Sticker tile) {
        loadImage(tile.getMaterial().getItemId());
    }

    public void loadAll(StickerList tiles) {
        Iterator itr = tiles.getAll().iterator();
        while (itr.hasNext()) {
            Sticker tile = (Sticker) itr.next();
            loadTile(tile);
        }
    }

    public void loadFrom(PaintSettings design) {
        final StickerList tiles = design.getStickers();
        loadAll(tiles);
    }

    public void removeListener(ImageRegistry.Refreshable cb) {
        listeners.removeValue(cb, false);
    }

    public void update() {
        if (isLoaded()) {
            refreshListeners();
        }
    }

    public interface Refreshable {
        public void refresh();
    }
}
