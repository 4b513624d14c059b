/*
 * Screen that hosts a CarSaleStage, themed by the user's reward time of day after
 * SeasonalEvents.themeOrDefault. The constructor queues the seasonal atlas when an event is
 * current, the purchase, entrance and four ambient dealer sounds, and the garage house scene.
 * reset builds a fresh stage with that theme, and initialize sets the screen state to the online
 * minimum limit value.
 */
package app.screen2;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import app.GameApp;
import app.asset.AtlasPaths;
import app.asset.SceneAssets;
import app.assets.AssetService;
import app.audio2.ManagedSound;
import app.stage.BaseStage;
import app.stage.CarSaleStage;
import app.weather.TimeOfDay;
import garage.scene.SeasonalEvents;
import mobi.sr.lobby.OnlineConfig;

public class DealerScreen extends BaseParticleScreen {
    private CarSaleStage dealerHelper;
    private TimeOfDay dealerConfig;

    public DealerScreen(GameApp game) {
        super(game);

        dealerConfig = GameApp.getInstance().getUser().getRewards().getTimeOfDay();
        dealerConfig = SeasonalEvents.themeOrDefault(dealerConfig);

        final SeasonalEvents.SeasonalEvent event = SeasonalEvents.current();
        // No atlas is queued when no seasonal event is running.
        if (event != SeasonalEvents.SeasonalEvent.NONE) {
            final String file = AtlasPaths.packFileName(event);
            addAsset(AssetService.descriptorOf(file, TextureAtlas.class));
        }

        // Sound
        addAsset(AssetService.descriptorOf("sounds/buy.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/dealer_ent.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/dealer_amb_rand_sounds-001.mp3",
                ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/dealer_amb_rand_sounds-002.mp3",
                ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/dealer_amb_rand_sounds-003.mp3",
                ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/dealer_amb_rand_sounds-004.mp3",
                ManagedSound.class));
        // The sale stage shows the cars in the garage scene
        addAsset(SceneAssets.garageHouseScene);
    }

    @Override
    public void reset() {
        super.reset();
        // A new stage is created on each reset, but the theme is fixed at construction.
        this.dealerHelper = new CarSaleStage(this, dealerConfig);
    }

    @Override
    public void initialize() {
        getState().setValue(OnlineConfig.MIN_LIMIT.getValue());
    }

    @Override
    public BaseStage getStage() {
        return dealerHelper;
    }

}
