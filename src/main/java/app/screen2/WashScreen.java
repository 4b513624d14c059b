/*
 * Sets up the car wash screen. It queues the seasonal atlas when an event is active, five wash
 * sounds and the garage house scene. Each reset builds a CarWashStage with the seasonally adjusted
 * time of day, and initialize sets the screen state to the value of OnlineConfig.MIN_LIMIT.
 */
package app.screen2;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import app.GameApp;
import app.asset.AtlasPaths;
import app.asset.SceneAssets;
import app.assets.AssetService;
import app.audio2.ManagedSound;
import app.stage.BaseStage;
import app.stage.CarWashStage;
import app.weather.TimeOfDay;
import garage.scene.SeasonalEvents;

import mobi.sr.lobby.OnlineConfig;

public class WashScreen extends BaseParticleScreen {
    private CarWashStage view;
    private TimeOfDay timeOfDay;

    public WashScreen(GameApp game) {
        super(game);
        timeOfDay = timeOfDay = GameApp.getInstance().getUser().getRewards().getTimeOfDay();
        // The stage receives only the result of themeOrDefault, not the raw time of day from the
        // user's rewards.
        timeOfDay =  SeasonalEvents.themeOrDefault(timeOfDay);
        SeasonalEvents.SeasonalEvent event = SeasonalEvents.current();
        // The seasonal atlas is queued only while the current event is something other than NONE.
        if (event != SeasonalEvents.SeasonalEvent.NONE) {
            addAsset(AssetService.descriptorOf(AtlasPaths.packFileName(event), TextureAtlas.class));
        }
        addAsset(AssetService.descriptorOf("sounds/buy.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/wash_ent.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/wash_amb_rand_sounds-001.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/wash_amb_rand_sounds-002.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/wash_button.mp3", ManagedSound.class));
        addAsset(SceneAssets.garageHouseScene);
    }

    @Override
    public void reset() {
        super.reset();
        view = new CarWashStage(this, timeOfDay);
    }

    @Override
    public void initialize() {
        getState().setValue(OnlineConfig.MIN_LIMIT.getValue());
    }

    @Override
    public BaseStage getStage() {
        return view;
    }
}
