/*
 * Loads everything an AssetSource screen needs: its asset descriptors through the game's asset
 * manager, its CarView dependencies and its other Task dependencies. prepare() pauses the current
 * WorldManager and starts all three kinds. Each update() then steps them all and adds their
 * completed counts into one progress fraction. Loaded car views are put into the ObjectCache.
 * fail() and cancel() clear loaded and unload whichever of the screen's asset files are loaded.
 */
package app.loading.strategy;

import com.badlogic.gdx.assets.AssetDescriptor;

import app.asset.GameAssetManager;
import app.GameApp;
import app.asset.ObjectCache;
import app.assets.AssetService;
import app.assets.AssetSource;
import app.assets.LoadException;
import app.core.tween.WorldManager;
import car.render.CarView;
import game.tasks.Task;

public class ScreenLoadStrategy extends BaseLoadStrategy {
    private AssetSource screen;
    private boolean loaded;

    public ScreenLoadStrategy(
            final AssetSource screen
    ) {
        if (screen == null) {
            throw new IllegalArgumentException("screen cannot be null");
        }
        this.screen = screen;
    }

    @Override
    public boolean accepts(AssetDescriptor<?> descriptor, LoadException exception) {
        // Claims any failure for one of the screen's files. The strategy itself is failed only
        // while it is loading or loaded and not already failed.
        if (screen.containsFile(descriptor.fileName)) {
            if (!isFailed() && (isLoading() || isLoaded())) {
                fail(exception);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void fail(Exception exception) {
        // The base call runs first, so an invalid state throws before anything is unloaded.
        super.fail(exception);
        loaded = false;
        final AssetService assetService = GameApp.getInstance().getResourceManager();
        for (final AssetDescriptor<?> assetDescriptor : screen.getAssets()) {
            if (assetService.isFileLoaded(assetDescriptor.fileName)) {
                assetService.unloadIfLoaded(assetDescriptor.fileName);
            }
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        loaded = false;
        final AssetService assetService = GameApp.getInstance().getResourceManager();
        for (final AssetDescriptor<?> assetDescriptor : screen.getAssets()) {
            if (assetService.isFileLoaded(assetDescriptor.fileName)) {
                assetService.unloadIfLoaded(assetDescriptor.fileName);
            }
        }
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void prepare() {
        super.prepare();
        WorldManager.current().pause();
        final GameAssetManager assetManager = GameApp.getInstance().getResourceManager();
        for (final AssetDescriptor<?> assetDescriptor : screen.getAssets()) {
            assetManager.loadDescriptor(assetDescriptor);
        }
        for (final CarView carView : screen.getFontDeps()) {
            carView.startLoading();
        }
        for (final Task dependency : screen.getOtherDeps()) {
            dependency.prepare();
        }
        reportOperation("OPERATION_LOAD_ASSETS");
    }

    @Override
    public void update(float deltaTime) {
        if (!isLoading()) {
            return;
        }
        // Each finished Task, each loaded asset file and each completed CarView task counts as one
        // unit.
        int loaded = 0;
        final AssetService assetService = GameApp.getInstance().getResourceManager();
        for (final Task dependency : screen.getOtherDeps()) {
            dependency.update(500.0F);
            if (dependency.isFinished()) {
                loaded += 1;
            }
        }
        assetService.updateFor(500);
        for (final AssetDescriptor<?> assetDescriptor : screen.getAssets()) {
            if (assetService.isFileLoaded(assetDescriptor.fileName)) {
                loaded += 1;
            }
        }
        for (final CarView carView : screen.getFontDeps()) {
            carView.updateTasks(500.0F);
            loaded += carView.getCompletedTasks();
            // A loaded car view is put into the cache again on every later update while loading
            // continues.
            if (carView.isLoaded()) {
                ObjectCache.getInstance().put(carView);
            }
        }
        int total = screen.getAssets().size;
        for (final CarView carView : screen.getFontDeps()) {
            total += carView.getTaskCount();
        }
        total += screen.getOtherDeps().size;
        // For example, 3 of 4 files loaded, 2 of 5 tasks done for one car view and 1 finished Task
        // give 6 of 10 units, so progress is 0.6. Loaded is set only when every unit is done.
        if (loaded == total) {
            this.loaded = true;
        }
        if (total > 0) {
            setProgress((float) loaded / total);
        } else {
            // With nothing to load, the screen counts as loaded at once.
            setProgress(1f);
            this.loaded = true;
        }
    }
}
