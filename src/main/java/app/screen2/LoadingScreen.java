/*
 * Shows a BatchLoadingStage that other code drives through setData, showDialog and setParent. The
 * screen also registers itself as the GameAssets listener.
 */
package app.screen2;

import app.GameApp;
import app.GameAssets;
import app.stage.BaseStage;
import app.stage.BatchLoadingStage;
import app.loading.strategy.LoadPhaseListener;
import app.util.Callbacks;

public class LoadingScreen extends BaseParticleScreen {
    private BatchLoadingStage controller;

    public LoadingScreen(GameApp game) {
        super(game, true);
        // Calling reset here creates the stage at once, so the three forwarding methods work right
        // after construction.
        reset();
    }

    @Override public void initialize() {}

    public void setData(Callbacks.Action2 data) {
        controller.showNotification(data);
    }

    public void showDialog(GameApp game, BaseParticleScreen parentScreen, LoadPhaseListener listener) {
        controller.loadScreen(game, parentScreen, listener);
    }

    public void setParent(BaseParticleScreen screen) {
        controller.loadStage(screen);
    }

    @Override public void dispose() {
        super.dispose();
    }

    @Override public void hide() {
        super.hide();
        // Connection listeners are attached on show and detached on hide; the isListenersAdded
        // checks stop repeated calls from adding or removing them twice.
        if (isListenersAdded()) {
            removeConnectionListeners();
        }
    }

    @Override public void reset() {
        super.reset();
        // Each reset registers this screen with GameAssets again and replaces the stage, so the
        // new stage starts without anything passed to the old one.
        GameAssets.getInstance().setListener(this);
        controller = new BatchLoadingStage(this);
    }

    @Override public void show() {
        super.show();
        if (!isListenersAdded()) {
            addConnectionListeners();
        }
    }

    @Override public BaseStage getStage() {
        return controller;
    }
}
