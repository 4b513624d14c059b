/*
 * Loads the game's assets together with those of a particle screen through the game's asset
 * manager, as a single phase. prepare() merges both asset lists into a DependencyList and queues
 * every descriptor. Each update() then advances the manager and sets progress from how many listed
 * files are loaded. accepts() uses the same list to claim asset load failures, and fail() and
 * cancel() unload any listed file that is already loaded.
 */
package app.loading.strategy;

import com.badlogic.gdx.assets.AssetDescriptor;

import app.GameApp;
import app.asset.GameAssetManager;
import app.screen2.BaseParticleScreen;
import app.assets.AssetService;
import app.assets.DependencyList;
import app.assets.LoadException;

public class GameLoadStrategy extends BaseLoadStrategy {

    private GameApp game;
    private BaseParticleScreen extraAssets;
    private DependencyList assets;
    private boolean loading;
    private boolean loaded;

    public GameLoadStrategy(
            final GameApp game,
            final BaseParticleScreen baseParticleScreen
    ) {
        if (game == null) {
            throw new IllegalArgumentException("game cannot be null");
        }
        this.game = game;
        this.extraAssets = baseParticleScreen;
        loaded = false;
        loading = false;
    }

    @Override
    public boolean accepts(AssetDescriptor<?> descriptor, LoadException exception) {
        // Any failure for a listed file is claimed, even when the strategy is already failed and
        // does not fail again.
        if (assets.containsFile(descriptor.fileName)) {
            if (!isFailed() && (isLoading() || isLoaded())) {
                fail(exception);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void fail(Exception exception) {
        // The base call runs first, so an invalid state throws before any asset is unloaded.
        super.fail(exception);
        // Only a strategy that got through prepare() has queued assets to release.
        if (loaded || loading) {
            loaded = false;
            loading = false;
            final AssetService assetService = game.getResourceManager();
            for (final AssetDescriptor<?> assetDescriptor : assets.getAssets()) {
                if (assetService.isFileLoaded(assetDescriptor.fileName)) {
                    assetService.unloadIfLoaded(assetDescriptor.fileName);
                }
            }
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        if (loaded || loading) {
            loading = loaded = false;
            final AssetService assetService = game.getResourceManager();
            for (final AssetDescriptor<?> assetDescriptor : assets.getAssets()) {
                if (assetService.isFileLoaded(assetDescriptor.fileName)) {
                    assetService.unloadIfLoaded(assetDescriptor.fileName);
                }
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
        final GameAssetManager assetService = game.getResourceManager();
        // Built anew on each prepare(); accepts() looks up failed file names in it.
        assets = new DependencyList();
        assets.addAllAssets(game.getAssets());
        assets.addAllAssets(extraAssets.getAssets());
        for (final AssetDescriptor<?> assetDescriptor : assets.getAssets()) {
            assetService.loadDescriptor(assetDescriptor);
        }
        loading = true;
        reportOperation("OPERATION_LOAD_GAME");
        setProgress(0f);
    }

    @Override
    public void update(final float deltaTime) {
        // phase progress: 0-100% of assets for loading
        if (!isLoading()) {
            return;
        }
        if (loading) {
            final int total = assets.getAssets().size;
            if (total > 0) {
                final AssetService assetService = GameApp.getInstance().getResourceManager();
                assetService.updateFor(300);
                int loaded = 0;
                for (final AssetDescriptor<?> assetDescriptor : assets.getAssets()) {
                    if (assetService.isFileLoaded(assetDescriptor.fileName)) {
                        loaded += 1;
                    }
                }
                // For example, with 3 of 4 listed files loaded, progress is 0.75. At 4 of 4, the
                // phase switches to loaded, which ends isLoading() and allows complete().
                setProgress((float) loaded / total);
                if (loaded == total) {
                    loading = false;
                    this.loaded = true;
                }
            } else {
                // An empty list counts as fully loaded on the first update.
                setProgress(1f);
                loading = false;
                this.loaded = true;
            }
        }
    }

}
