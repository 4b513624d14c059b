/*
 * Queues asynchronous loads for a car's 3D models and its paint stickers' textures, and reports
 * completion through the task interface. prepare runs the two queuing passes, first every listed
 * model path and then one texture per sticker, and then calls finishLoading on the shared
 * GameAssets. Each handle returned by loadAsset goes into the shared loadQueue, and update reports
 * done only when that queue says every entry is finished. Each lookup is timed in the Profiler
 * under its file name.
 */
package app.assets.loading;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.utils.Array;

import app.GameAssets;
import app.asset.AssetCache;
import app.asset.ImageRegistry;
import game.registry.ObjectRegistry;
import game.tasks.AbstractTask;
import game.tasks.Profiler;
import game.tasks.Task;
import app.car.tuning.CarWrapper;
import app.paint.scene.PaintSettings;
import app.paint.scene.Sticker;

public class ModelAssetLoader extends AbstractTask implements Task {

    private CarWrapper source;
    private AssetCache assetManager;
    private ObjectRegistry loadQueue;
    private FileHandleResolver resolver;
    private Array<String> modelPaths;
    private Profiler tracker = new Profiler();

    public ModelAssetLoader(ObjectRegistry loadQueue, CarWrapper source, AssetCache assetManager, Array<String> modelPaths) {
        this.loadQueue = loadQueue;
        this.source = source;
        this.assetManager = assetManager;
        // The resolver is read from the GameAssets singleton once, at construction, so every path
        // in modelPaths is resolved the same way.
        this.resolver = GameAssets.getInstance().getResolver();
        this.modelPaths = modelPaths;
    }

    private void loadModels() {

        for (String modelId : modelPaths) {

            FileHandle file = resolver.resolve(modelId);

            // models missing on disk are skipped
            if (!file.exists()) {
                continue;
            }
            loadQueue.add(loadAsset(new AssetDescriptor<>(modelId, Model.class)));
        }
    }

    /**
     * A null paint scene queues nothing. Otherwise each sticker queues exactly one texture, so two
     * stickers sharing a material code queue the same path twice.
     */
    private void loadTextures(PaintSettings mScene) {
        if (mScene == null) {
            return;
        }
        Array<Sticker> stickers = mScene.getStickerList().getAll();
        for (int n = 0; n < stickers.size; n++) {
            Sticker mSticker = stickers.get(n);

            // The texture path comes only from the sticker material's code, turned into a file
            // path by ImageRegistry.
            String processor_cpu = ImageRegistry.imagePath(mSticker.getMaterial().getCode());
            loadQueue.add(loadAsset(new AssetDescriptor<Texture>(processor_cpu, Texture.class)));
        }
    }

    /**
     * Requests the asset from the cache by file name and type rather than loading it directly. The
     * profiler span therefore measures only the getAsync call, not the load itself.
     */
    public <T> AssetCache.AssetRef<T> loadAsset(AssetDescriptor<T> assetDescriptor) {
        tracker.beginTiming(assetDescriptor.fileName);
        AssetCache.AssetRef<T> assetRef = assetManager.getAsync(assetDescriptor.fileName, assetDescriptor.type);
        tracker.endTiming(assetDescriptor.fileName);
        return assetRef;
    }

    @Override public void prepare() {
        super.prepare();

        loadModels();
        loadTextures(source.getPaint());

        // Runs only after both passes have queued their assets.
        GameAssets.getInstance().finishLoading();
    }

    @Override public void reset() {

    }

    /**
     * Finishes once every handle queued during prepare is done. If nothing was queued, the result
     * depends only on what loadQueue.allDone reports for an empty queue.
     */
    @Override public boolean update(float delta) {
        return loadQueue.allDone();
    }
}
