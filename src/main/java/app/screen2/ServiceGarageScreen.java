/*
 * Screen that hosts a SwapStage for the given Loadable, themed by the user's reward time of day
 * after SeasonalEvents.themeOrDefault. The constructor queues each asset the stage uses: an
 * optional seasonal atlas, the service sounds, the garage, dyno and craft atlases, the engine
 * upgrade effect scene with its spine atlas, and the swap scene. reset creates the stage from the
 * stored theme and Loadable.
 */
package app.screen2;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import app.GameApp;
import app.asset.AtlasPaths;
import app.asset.AtlasSceneLoader;
import app.asset.SceneAssets;
import app.assets.AssetService;
import app.audio2.ManagedSound;
import app.stage.BaseStage;
import app.stage.SwapStage;
import app.weather.TimeOfDay;
import garage.scene.SeasonalEvents;
import mobi.sr.lobby.OnlineConfig;

public class ServiceGarageScreen extends BaseParticleScreen {
    private SwapStage garageHelper;
    /**
     * Passed unchanged to each SwapStage built in reset.
     */
    private Loadable garageConfig;
    /**
     * The theme is resolved once in the constructor and reused by every reset.
     */
    private TimeOfDay garageConfigFactory;

    public ServiceGarageScreen(GameApp game, Loadable garageConfig) {
        super(game);
        this.garageConfig = garageConfig;

        garageConfigFactory = GameApp.getInstance().getUser().getRewards().getTimeOfDay();
        garageConfigFactory = SeasonalEvents.themeOrDefault(garageConfigFactory);

        final SeasonalEvents.SeasonalEvent event = SeasonalEvents.current();
        if (event != SeasonalEvents.SeasonalEvent.NONE) {
            final String file = AtlasPaths.packFileName(event);
            addAsset(AssetService.descriptorOf(file, TextureAtlas.class));
        }

        // Sound
        addAsset(AssetService.descriptorOf("sounds/buy.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/parts_engine_upgrade.mp3",
                ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/service_ent.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/service_amb_rand_sounds-001.mp3",
                ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/service_amb_rand_sounds-002.mp3",
                ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/service_amb_rand_sounds-003.mp3",
                ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/service_amb_rand_sounds-004.mp3",
                ManagedSound.class));

        // Garage
        addAsset(AssetService.descriptorOf("atlas/Garage.pack", TextureAtlas.class));
        addAsset(AssetService.descriptorOf("atlas/Dyno.pack", TextureAtlas.class));
        addAsset(AssetService.descriptorOf("atlas/Craft.pack", TextureAtlas.class));
        // The upgrade effect is loaded as a scene through AtlasSceneLoader, and its spine atlas is
        // queued separately on the next line.
        addAsset(AssetService.descriptorOf("garage/upgrade_effect#garage/engine_upgrade",
                AtlasSceneLoader.class));
        addAsset(
                AssetService.descriptorOf("spine/garage/engine_upgrade.atlas",
                        TextureAtlas.class));
        addAsset(SceneAssets.swapScene);
    }

    @Override
    public void reset() {
        super.reset();

        this.garageHelper = new SwapStage(this, garageConfigFactory, garageConfig);
    }

    @Override
    public void initialize() {
        // Sets the screen state to the online minimum limit value, as the dealer screens do.
        getState().setValue(OnlineConfig.MIN_LIMIT.getValue());
    }

    @Override
    public BaseStage getStage() {
        return garageHelper;
    }
}
