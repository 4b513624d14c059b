/*
 * Sets up the dyno screen for one car. The constructor queues the seasonal atlas when an event is
 * active, engine sounds built from that car's engine and exhaust, the tuning shop scene, roller
 * models and textures, and effect sounds. Each reset builds a DynoMenuStage from the stored
 * loader, the online flag and the seasonally adjusted time of day. The nested RaceLoader opens
 * this screen for the active garage car, with a garage loader as its source.
 */
package app.screen2;

import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g3d.Model;

import app.GameApp;
import app.asset.AtlasPaths;
import app.asset.SceneAssets;
import app.asset.SoundPaths;
import app.assets.AssetService;
import app.audio.engine.sound.SoundPathBuilder;
import app.audio.engine.sound.SoundType;
import app.audio2.ManagedSound;
import app.game.logic.car.Car;
import app.sound.music.VolumeMusic;
import app.stage.BaseStage;
import app.stage.DynoMenuStage;
import app.weather.TimeOfDay;
import game.track.tuning.TuningShop;
import garage.scene.SeasonalEvents;

import mobi.sr.lobby.OnlineConfig;

public class DynoScreen extends BaseParticleScreen {

    private DynoMenuStage view;
    private boolean online;
    /**
     * Handed to the stage on each reset. When RaceLoader builds the screen, this is a
     * GarageHubScreen.GarageLoader.
     */
    private final BaseLoader source;
    private TimeOfDay timeOfDay;

    public DynoScreen(GameApp game, Car car, BaseLoader loader, boolean net) {
        super(game);
        online = net;
        source = loader;
        timeOfDay = GameApp.getInstance().getUser().getRewards().getTimeOfDay();
        // The user's time of day is passed through SeasonalEvents.themeOrDefault, and the stage
        // receives only this result.
        timeOfDay =  SeasonalEvents.themeOrDefault(timeOfDay);

        TextureLoader.TextureParameter params = new TextureLoader.TextureParameter();
        params.magFilter = params.minFilter = Texture.TextureFilter.Nearest;
        SeasonalEvents.SeasonalEvent event = SeasonalEvents.current();
        // The seasonal atlas is queued only while the current event is something other than NONE.
        if (event != SeasonalEvents.SeasonalEvent.NONE) {
            addAsset(AssetService.descriptorOf(AtlasPaths.packFileName(event), TextureAtlas.class));
        }
        // Queues one engine sound per SoundType. Each path is built from this car's engine model and
        // exhaust, so the loaded files match the car being driven.
        for (SoundType type : SoundType.values()) {
            String sound = SoundPathBuilder.buildPath(type, car.getPhysics().engineModel, car.getPhysics().exhaustSystem);
            addAsset(AssetService.descriptorOf(sound, ManagedSound.class));
        }
        addAsset(SceneAssets.tuningShopScene);
        addAsset(AssetService.descriptorOf("atlas/Dyno.pack", TextureAtlas.class));
        addAsset(AssetService.descriptorOf("atlas/Race.pack", TextureAtlas.class));
        // Only the first compressor sound and the first tire deflation sound are loaded as
        // VolumeMusic. Variants 01 and 02 of each are loaded as ManagedSound.
        addAsset(AssetService.descriptorOf(SoundPaths.compressorSound00, VolumeMusic.class));
        addAsset(AssetService.descriptorOf(SoundPaths.compressorSound01, ManagedSound.class));
        addAsset(AssetService.descriptorOf(SoundPaths.compressorSound02, ManagedSound.class));
        addAsset(AssetService.descriptorOf(SoundPaths.tiresDeflation00, VolumeMusic.class));
        addAsset(AssetService.descriptorOf(SoundPaths.tiresDeflation01, ManagedSound.class));
        addAsset(AssetService.descriptorOf(SoundPaths.tiresDeflation02, ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/win.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/lost.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/buy.mp3", ManagedSound.class));
        // Roller models and the A1 and A3 texture maps used by the tuning shop scene.
        addAsset(AssetService.descriptorOf(TuningShop.ROLLER_MODEL_PATH, Model.class));
        addAsset(AssetService.descriptorOf(TuningShop.ROLLER_BASE_LEFT_MODEL_PATH, Model.class));
        addAsset(AssetService.descriptorOf(TuningShop.ROLLER_BASE_RIGHT_MODEL_PATH, Model.class));
        addAsset(AssetService.descriptorOf(TuningShop.TUN_A1_DIFFUSE_PATH, Texture.class));
        addAsset(AssetService.descriptorOf(TuningShop.TUN_A1_NORMAL_PATH, Texture.class));
        addAsset(AssetService.descriptorOf(TuningShop.TUN_A1_GLOSS_PATH, Texture.class));
        addAsset(AssetService.descriptorOf(TuningShop.TUN_A3_DIFFUSE_PATH, Texture.class));
        addAsset(AssetService.descriptorOf(TuningShop.TUN_A3_NORMAL_PATH, Texture.class));
        addAsset(AssetService.descriptorOf(TuningShop.TUN_A3_EMISSIVE_PATH, Texture.class));

        // Adds a preview item with both flags false, as ChampionshipScreen does on its local path.
        addPreviewItem(false, false);
    }

    @Override
    public void reset() {
        super.reset();
        view = new DynoMenuStage(this, source, online, timeOfDay);
    }

    @Override
    public void initialize() {
        // Uses OnlineConfig.LOW_LIMIT, while the configurator, wash and championship screens use
        // MIN_LIMIT.
        getState().setValue(OnlineConfig.LOW_LIMIT.getValue());
    }

    @Override
    public BaseStage getStage() {
        return view;
    }

    /**
     * Loader that builds a DynoScreen and switches the app to it when load runs.
     */
    public static class RaceLoader extends BaseLoader {
        public RaceLoader(GameApp game) {
            super(game);
        }

        @Override
        public void load() {
            // This garage loader becomes the dyno screen's source and is passed on to its stage.
            GarageHubScreen.GarageLoader prev = new GarageHubScreen.GarageLoader(getGame());
            // Uses the active car from the user's garage and passes true for the online flag.
            DynoScreen screen = new DynoScreen(getGame(), GameApp.getInstance().getUser().getGarage().getActiveCar(), prev, true);
            GameApp.getInstance().switchScreen(screen);
        }
    }
}
