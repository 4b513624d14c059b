/*
 * Sets up the craft workshop screen. It queues the craft atlas and workshop sounds. Each reset
 * builds a CraftStage, passes it the selection size stored by setSize, and sets the previous
 * screen as its return stage when one was given.
 */
package app.screen2;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import app.GameApp;
import app.assets.AssetService;
import app.audio2.ManagedSound;
import app.stage.BaseStage;
import app.stage.CraftStage;

public class WorkshopScreen extends BaseParticleScreen {

    private CraftStage view;
    /**
     * Both values stay at -1 unless setSize is called. Even then, reset passes them to
     * setSelection.
     */
    private int width = -1;
    private int height = -1;
    private BaseParticleScreen previous;

    public WorkshopScreen(GameApp game, BaseParticleScreen back) {
        super(game);
        previous = back;
        addAsset(AssetService.descriptorOf("atlas/Craft.pack", TextureAtlas.class));
        addAsset(AssetService.descriptorOf("sounds/buy.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/workshop_ent.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/workshop_amb_rand_sounds-001.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/workshop_amb_rand_sounds-002.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/workshop_amb_rand_sounds-003.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/workshop_amb_rand_sounds-004.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/workshop_amb_rand_sounds-005.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/workshop_amb_rand_sounds-006.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/drwng_upgrade_successed.mp3", ManagedSound.class));
    }

    /**
     * Returns this so the call can be chained after the constructor. It must run before reset for
     * the stage to get these values.
     */
    public WorkshopScreen setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    @Override
    public void reset() {
        super.reset();
        view = new CraftStage(this);
        view.setSelection(width, height);
        // With a null previous screen, no return stage is set on the new stage.
        if (previous != null) {
            view.setReturnStage(previous);
        }
    }

    @Override
    public void initialize() {

    }

    @Override
    public BaseStage getStage() {
        return view;
    }
}
