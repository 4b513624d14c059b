/*
 * Sets up the configurator screen. It queues the clan, bank and garage atlases, the garage house
 * scene and five purchase and upgrade sounds. Each reset builds a ConfiguratorStage with the time
 * of day read at construction. initialize sets the screen state to the value of
 * OnlineConfig.MIN_LIMIT.
 */
package app.screen2;

import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import app.GameApp;
import app.asset.SceneAssets;
import app.assets.AssetService;
import app.audio2.ManagedSound;
import app.stage.BaseStage;
import app.stage.ConfiguratorStage;
import app.weather.TimeOfDay;

import mobi.sr.lobby.OnlineConfig;

public class ConfiguratorScreen extends BaseParticleScreen {

    private ConfiguratorStage view;
    private TimeOfDay timeOfDay;

    public ConfiguratorScreen(GameApp game) {
        super(game);
        // Read only once, so later resets reuse this value even if the user's rewards change the
        // time of day.
        timeOfDay = GameApp.getInstance().getUser().getRewards().getTimeOfDay();

        TextureLoader.TextureParameter params = new TextureLoader.TextureParameter();
        params.magFilter = params.minFilter = Texture.TextureFilter.Nearest;

        addAsset(AssetService.descriptorOf("atlas/Clan.pack", TextureAtlas.class));
        addAsset(AssetService.descriptorOf("atlas/Bank.pack", TextureAtlas.class));
        addAsset(AssetService.descriptorOf("atlas/Garage.pack", TextureAtlas.class));
        addAsset(SceneAssets.garageHouseScene);
        addAsset(AssetService.descriptorOf("sounds/buy.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/parts_buy_v2.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/parts_engine_upgrade.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/drwng_upgrade_successed.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/upgrade_failed.mp3", ManagedSound.class));
    }

    @Override
    public void reset() {
        super.reset();
        // A new stage is made on every reset, so stage state does not carry over from one reset to
        // the next.
        view = new ConfiguratorStage(this, timeOfDay);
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
