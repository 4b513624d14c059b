/*
 * Sets up the vinyl market screen. It queues three sounds and builds a VinylMarketStage on each
 * reset, sharing one State object with it.
 */
package app.screen2;

import app.GameApp;
import app.assets.AssetService;
import app.audio2.ManagedSound;
import app.paint.scene.PaintItem;
import app.stage.BaseStage;
import app.stage.VinylMarketStage;

public class VinylScreen extends BaseParticleScreen {
    private VinylMarketStage view;
    private State state;

    public VinylScreen(GameApp game) {
        super(game);
        // Created once per screen and given to every stage built in reset, so hidden, locked and
        // data survive a reset.
        this.state = new State();

        addAsset(AssetService.descriptorOf("sounds/buy.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/mail_hint2.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/swipe.mp3", ManagedSound.class));
    }

    @Override
    public void reset() {
        super.reset();
        view =new VinylMarketStage(this, state);
    }

    @Override
    public void initialize() {

    }

    @Override
    public BaseStage getStage() {
        return view;
    }

    /**
     * Holder for values shared with the stage. It has two flags that start false and a paint item
     * that starts null.
     */
    public static class State {
        public boolean hidden = false;
        public boolean locked = false;
        public PaintItem data;
    }
}
