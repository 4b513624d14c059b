/*
 * Queues the garage hub's assets and builds its GarageStage. The constructor only registers asset
 * descriptors and sets up two billboard particle batches; some assets depend on the current
 * seasonal event or on a stored holiday-gifts preference. The stage is created in reset, which
 * copies the after-race flag into it and reports the garage to analytics. The two nested loaders
 * are the entry points: each builds a fresh screen and switches to it, and the after-race loader
 * sets the flag first.
 */
package app.screen2;

import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g3d.particles.ParticleEffect;
import com.badlogic.gdx.graphics.g3d.particles.batches.BillboardParticleBatch;
import com.badlogic.gdx.graphics.g3d.particles.batches.ParticleBatch;
import com.badlogic.gdx.utils.Array;

import app.GameApp;
import app.asset.AtlasPaths;
import app.asset.AtlasSceneLoader;
import app.asset.EntryRegistry;
import app.asset.SceneAssets;
import app.asset.PrefixList.PrefixLoadTask;
import app.assets.AssetService;
import app.assets.ParticleLoader;
import app.audio2.ManagedSound;
import app.stage.BaseStage;
import app.stage.GarageStage;
import app.util.StringUtils;
import app.wallet.Analytics;
import app.weather.TimeOfDay;
import garage.scene.SeasonalEvents;
import garage.scene.SeasonalEvents.SeasonalEvent;

import mobi.sr.lobby.OnlineConfig;

public class GarageHubScreen extends BaseParticleScreen {
    /**
     * Plain entry into the garage; a new screen each time, so nothing carries over from an earlier
     * visit.
     */
    public static class GarageLoader extends BaseLoader {

        public GarageLoader(GameApp game) {
            super(game);
        }

        public void load() {
            GarageHubScreen screen = new GarageHubScreen(getGame());
            GameApp.getInstance().switchScreen(screen);
        }
    }

    /**
     * Same as GarageLoader but marks the screen as returned from a race, and sets the flag before
     * the screen is handed to switchScreen.
     */
    public static class GarageLoaderAfterRace extends BaseLoader {

        public GarageLoaderAfterRace(GameApp game) {
            super(game);
        }

        public void load() {
            GarageHubScreen screen = new GarageHubScreen(getGame());
            screen.setReturnedFromRace(true);
            GameApp.getInstance().switchScreen(screen);
        }
    }

    /**
     * Read only in reset, where it becomes the stage's demoMode; a change after reset shows up
     * only at the next reset.
     */
    private boolean returnedFromRace = false;
    /**
     * Null until reset first runs, so getStage returns null before then.
     */
    private GarageStage controller;
    private TimeOfDay timeOfDay;

    public GarageHubScreen(GameApp game) {
        super(game);
        // The user's reward time of day is only a starting value: themeOrDefault replaces it, and
        // the result is what reset passes to GarageStage.
        timeOfDay = GameApp.getInstance().getUser().getRewards().getTimeOfDay();
        TextureLoader.TextureParameter param = new TextureLoader.TextureParameter();
        param.magFilter = param.minFilter = Texture.TextureFilter.Nearest;
        SeasonalEvent event = SeasonalEvents.current();
        timeOfDay = SeasonalEvents.themeOrDefault(timeOfDay);
        // The seasonal atlas is queued only while an event is active; with NONE no event pack is
        // loaded.
        if (event != SeasonalEvent.NONE) {
            addAsset(AssetService.descriptorOf(AtlasPaths.packFileName(event), TextureAtlas.class));
        }
        addAsset(AssetService.descriptorOf("atlas/Garage.pack", TextureAtlas.class));
        addAsset(SceneAssets.garageHouseScene);
        addAsset(AssetService.descriptorOf("sounds/buy.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/parts_engine_upgrade.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/mail_hint2.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/chat_button.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/chat_buttons_panel.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/drwng_upgrade_successed.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/upgrade_failed.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/daily_bonus.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/mail_award.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/parts_buy_v2.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/gnrl_card_flip.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("skin/contract", EntryRegistry.class));
        // Each key in these AtlasSceneLoader descriptors joins two asset paths with '#'.
        addAsset(AssetService.descriptorOf("blueprint/item_slot#blueprint/blueprint_upgrage", AtlasSceneLoader.class));
        addAsset(AssetService.descriptorOf("daily_reward/daily_reward#daily_reward/daily_rewards", AtlasSceneLoader.class));
        addAsset(AssetService.descriptorOf("garage/autorewards_bg_effect#garage/auto_rewards", AtlasSceneLoader.class));
        addAsset(AssetService.descriptorOf("game_task/item_reward#game_task/rewards_paths", AtlasSceneLoader.class));
        addAsset(AssetService.descriptorOf("reawards/reward_slot#reawards/reward_slot", AtlasSceneLoader.class));
        addAsset(AssetService.descriptorOf("atlas/Enemy.pack", TextureAtlas.class));
        addAsset(AssetService.descriptorOf("atlas/Qualification.pack", TextureAtlas.class));
        // A missing preference reads as the empty string, so the holiday atlas is queued only when
        // some gifts value has been stored.
        String gifts = GameApp.getInstance().getUserPreferences().getString("holidayGifts", "");
        if (!StringUtils.isNullOrEmpty(gifts)) {
            addAsset(AssetService.descriptorOf("atlas/HolidayGifts.pack", TextureAtlas.class));
        }
        // The first batch goes straight into the particle system. The second goes into
        // smokeBatches and is also registered, so the smoke effect loaded with that list shares a
        // batch the system already holds.
        particleSystem.add(new BillboardParticleBatch());
        Array<ParticleBatch<?>> smokeBatches = new Array<ParticleBatch<?>>();
        smokeBatches.add(new BillboardParticleBatch());
        particleSystem.add(smokeBatches.get(0));
        addAsset(AssetService.descriptorWithParams("pfx/smoke_engine.pfx", ParticleEffect.class, new ParticleLoader.ParticleParameters(smokeBatches)));
        addAsset(AssetService.descriptorOf("garage/upgrade_effect#garage/engine_upgrade", AtlasSceneLoader.class));
        addAsset(AssetService.descriptorOf("championship/season_end/bottom_text#championship/season_end/championship_season_end",
                AtlasSceneLoader.class));
        addAsset(AssetService.descriptorOf("championship/season_end/max_rank#championship/season_end/championship_season_end",
                AtlasSceneLoader.class));
        addAsset(AssetService.descriptorOf("championship/season_end/ok_button#championship/season_end/championship_season_end",
                AtlasSceneLoader.class));
        addAsset(AssetService.descriptorOf("championship/season_end/place_in_rank#championship/season_end/championship_season_end",
                AtlasSceneLoader.class));
        addAsset(AssetService.descriptorOf("championship/season_end/season_end_head#championship/season_end/championship_season_end",
                AtlasSceneLoader.class));
        addAsset(AssetService.descriptorOf("spine/garage/engine_upgrade.atlas", TextureAtlas.class));
        addDialog(new PrefixLoadTask());
        addPreviewItem(false, false);
    }

    @Override public void initialize() {
        // Sets the screen state to OnlineConfig.MIN_LIMIT's value, as PaintScreen does;
        // OnlineRaceScreen uses HIGH_LIMIT instead.
        getState().setValue(OnlineConfig.MIN_LIMIT.getValue());
    }

    @Override public BaseStage getStage() {
        return controller;
    }

    @Override public void reset() {
        super.reset();
        // A new GarageStage on every reset, using the time of day fixed in the constructor;
        // Analytics.onGarageShown fires once per reset.
        controller = new GarageStage(this, timeOfDay);
        controller.demoMode = returnedFromRace;
        Analytics.onGarageShown();
    }

    public void setReturnedFromRace(boolean value) {
        returnedFromRace = value;
    }
}
