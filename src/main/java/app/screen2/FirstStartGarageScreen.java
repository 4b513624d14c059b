/*
 * Sets up the garage shown on first start. It queues the seasonal atlas when an event is active,
 * the garage house scene, and purchase, chat, upgrade, daily bonus and mail sounds. Each reset
 * builds a FirstStartGarageStage with the seasonally adjusted time of day and reports a first
 * garage entry to Analytics.
 */
package app.screen2;

import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import app.GameApp;
import app.asset.AtlasPaths;
import app.asset.SceneAssets;
import app.assets.AssetService;
import app.audio2.ManagedSound;
import app.stage.BaseStage;
import app.stage.FirstStartGarageStage;
import app.wallet.Analytics;
import app.weather.TimeOfDay;
import garage.scene.SeasonalEvents;

public class FirstStartGarageScreen extends BaseParticleScreen {
    private FirstStartGarageStage view;
    private TimeOfDay timeOfDay;

    public FirstStartGarageScreen(GameApp game) {
        super(game);
        timeOfDay = GameApp.getInstance().getUser().getRewards().getTimeOfDay();

        TextureLoader.TextureParameter params = new TextureLoader.TextureParameter();
        params.magFilter = params.minFilter = Texture.TextureFilter.Nearest;
        SeasonalEvents.SeasonalEvent event = SeasonalEvents.current();
        // The stage receives only the result of themeOrDefault, not the raw time of day from the
        // user's rewards.
        timeOfDay =  SeasonalEvents.themeOrDefault(timeOfDay);
        // The seasonal atlas is queued only while the current event is something other than NONE.
        if (event != SeasonalEvents.SeasonalEvent.NONE) {
            addAsset(AssetService.descriptorOf(AtlasPaths.packFileName(event), TextureAtlas.class));
        }
        addAsset(SceneAssets.garageHouseScene);
        addAsset(AssetService.descriptorOf("sounds/buy.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/parts_engine_upgrade.mp3", ManagedSound.class));

        addAsset(AssetService.descriptorOf("sounds/chat_button.mp3", ManagedSound.class));

        addAsset(AssetService.descriptorOf("sounds/chat_buttons_panel.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/drwng_upgrade_successed.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/upgrade_failed.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/daily_bonus.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/mail_award.mp3", ManagedSound.class));
    }

    @Override
    public void reset() {
        super.reset();
        view = new FirstStartGarageStage(this, timeOfDay);
        // Runs on every reset, so a screen that is reset twice reports a first entry twice.
        Analytics.onFirstGarageEntry();
    }

    @Override
    public void initialize() {

    }

    @Override
    public BaseStage getStage() {
        return view;
    }
}
