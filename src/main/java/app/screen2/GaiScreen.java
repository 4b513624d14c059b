/*
 * Sets up the screen for a given plate region. It queues the seasonal atlas when an event is
 * active, the Gai atlas, the garage house scene, purchase and upgrade sounds, an entrance sound
 * and nine ambient police sounds. Each reset builds a GaiStage from the seasonally adjusted time
 * of day and the region passed to the constructor.
 */
package app.screen2;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import app.GameApp;
import app.assets.AssetService;
import app.asset.AtlasPaths;
import app.asset.SceneAssets;
import app.audio2.ManagedSound;
import car.plate.PlateRegistry;
import app.stage.BaseStage;
import app.stage.GaiStage;
import app.weather.TimeOfDay;
import garage.scene.SeasonalEvents;

public class GaiScreen extends BaseParticleScreen {
    private GaiStage view;
    /**
     * The region given to the constructor. It is passed unchanged to every stage built in reset.
     */
    private PlateRegistry.Region model;
    private TimeOfDay timeOfDay;

    public GaiScreen(GameApp game, PlateRegistry.Region region) {
        super(game);
        model = region;
        timeOfDay = GameApp.getInstance().getUser().getRewards().getTimeOfDay();
        // The stage receives only the result of themeOrDefault, not the raw time of day from the
        // user's rewards.
        timeOfDay =  SeasonalEvents.themeOrDefault(timeOfDay);

        SeasonalEvents.SeasonalEvent event = SeasonalEvents.current();
        // The seasonal atlas is queued only while the current event is something other than NONE.
        if (event != SeasonalEvents.SeasonalEvent.NONE) {
            addAsset(AssetService.descriptorOf(AtlasPaths.packFileName(event), TextureAtlas.class));
        }
        addAsset(AssetService.descriptorOf("atlas/Gai.pack", TextureAtlas.class));
        addAsset(SceneAssets.garageHouseScene);
        addAsset(AssetService.descriptorOf("sounds/buy.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/drwng_upgrade_successed.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/upgrade_failed.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/police_ent_v2.mp3", ManagedSound.class));
        // Ambient sounds are numbered 001 to 009. A tenth file would need its own addAsset line
        // here.
        addAsset(AssetService.descriptorOf("sounds/police_amb_rand_sounds-001.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/police_amb_rand_sounds-002.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/police_amb_rand_sounds-003.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/police_amb_rand_sounds-004.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/police_amb_rand_sounds-005.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/police_amb_rand_sounds-006.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/police_amb_rand_sounds-007.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/police_amb_rand_sounds-008.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/police_amb_rand_sounds-009.mp3", ManagedSound.class));
    }

    @Override
    public void reset() {
        super.reset();
        view = new GaiStage(this, timeOfDay, model);
    }

    @Override
    public void initialize() {

    }

    @Override
    public BaseStage getStage() {
        return view;
    }
}
