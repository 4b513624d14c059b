/*
 * Closes the game. Its stage does nothing, and reset tears down the renderer before asking libGDX
 * to exit.
 */
package app.screen2;

import com.badlogic.gdx.Gdx;

import app.GameApp;
import app.stage.BaseStage;
import app.stage.NoOpMarketStage;

public class ExitScreen extends BaseParticleScreen {
    private NoOpMarketStage controller;

    public ExitScreen(GameApp game) {
        super(game);
        // Unlike the other screens, the stage is built in the constructor, so getStage never
        // returns null here.
        controller = new NoOpMarketStage(this);
    }

    @Override public void initialize() {}

    @Override public BaseStage getStage() {
        return controller;
    }

    @Override public void reset() {
        super.reset();
        // The renderer is disconnected and then reset, both before the exit request.
        GameApp.getInstance().getRenderer().disconnect();
        GameApp.getInstance().getRenderer().reset();
        Gdx.app.exit();
    }
}
