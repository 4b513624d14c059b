/*
 * A particle screen whose stage is an AdminStage that is rebuilt on each reset; it queues no extra
 * assets, and its initialize does nothing.
 */
package app.screen2;

import app.GameApp;
import app.stage.AdminStage;
import app.stage.BaseStage;

public class AdminScreen extends BaseParticleScreen {
    private AdminStage particleScreenHelper;

    public AdminScreen(GameApp game) {
        super(game);
    }

    @Override
    public void reset() {
        super.reset();
        this.particleScreenHelper = new AdminStage(this);
    }

    @Override
    public BaseStage getStage() {
        return particleScreenHelper;
    }

    @Override
    public void initialize() {
    }
}
