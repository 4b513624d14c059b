/*
 * Wraps a GameDesignerStage in a particle screen. It queues no assets of its own and builds a new
 * stage on each reset.
 */
package app.screen2;

import app.GameApp;
import app.stage.BaseStage;
import app.stage.GameDesignerStage;

public class GameDesignerScreen extends BaseParticleScreen {
    private GameDesignerStage view;

    public GameDesignerScreen(GameApp game) {
        super(game);
    }

    @Override
    public void reset() {
        super.reset();
        view = new GameDesignerStage(this);
    }

    @Override
    public void initialize() {

    }

    @Override
    public BaseStage getStage() {
        return view;
    }
}
