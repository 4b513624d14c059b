/*
 * Particle screen whose stage is a StockMarketStage created anew on each reset; it queues no
 * assets, and initialize does nothing.
 */
package app.screen2;

import app.GameApp;
import app.stage.BaseStage;
import app.stage.StockMarketStage;

public class StockExchangeScreen extends BaseParticleScreen {
    private StockMarketStage serviceHelper;

    public StockExchangeScreen(GameApp game) {
        super(game);
    }

    @Override
    public void reset() {
        super.reset();
        this.serviceHelper = new StockMarketStage(this);
    }

    @Override
    public BaseStage getStage() {
        return serviceHelper;
    }

    @Override
    public void initialize() {

    }
}
