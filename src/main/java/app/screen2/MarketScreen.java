/*
 * Opens the market on a starting tab and item filter, and builds a MarketStage with them on each
 * reset. The filter comes, in priority order, from setTabAndFilter, the saved marketFilter
 * preference, a valid marketDefaultFilter setting, or else -1.
 */
package app.screen2;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import app.GameApp;
import app.assets.AssetService;
import app.audio2.ManagedSound;
import app.registry.LegacyGroupIndex;
import app.registry.SettingsCache;
import app.stage.BaseStage;
import app.stage.MarketStage;
import market.mode.MarketMode;

public class MarketScreen extends BaseParticleScreen {
    private BaseParticleScreen returnScreen;
    private MarketStage controller;
    private MarketMode tab;
    private int filter;

    public MarketScreen(GameApp game) {
        super(game);
        tab = MarketMode.PURCHASE;
        // -1 survives only when no filter is saved and the default setting names no known group;
        // for example, setting 7 with findGroup(7) returning null leaves -1.
        filter = -1;
        addAsset(AssetService.descriptorOf("atlas/Common.pack", TextureAtlas.class));
        addAsset(AssetService.descriptorOf("sounds/market_ent.mp3", ManagedSound.class));
        Preferences preferences = GameApp.getInstance().getUserPreferences();
        if (preferences.contains("marketFilter")) {
            filter = preferences.getInteger("marketFilter");
        } else {
            int defFilter = SettingsCache.getSetting("marketDefaultFilter").getIntValue();
            if (LegacyGroupIndex.findGroup(defFilter) != null) {
                filter = defFilter;
            }
        }
    }

    public MarketScreen setReturnScreen(BaseParticleScreen returnScreen) {
        this.returnScreen = returnScreen;
        return this;
    }

    /**
     * Both setters return this so calls can chain, and they take effect only if called before
     * reset, which is when tab and filter reach the stage.
     */
    public MarketScreen setTabAndFilter(MarketMode tab, int filter) {
        this.tab = tab;
        this.filter = filter;
        return this;
    }

    @Override public void initialize() {}

    @Override public BaseStage getStage() {
        return controller;
    }

    @Override public void reset() {
        super.reset();
        (controller = new MarketStage(this)).setInitialState(tab, filter);
        // The return screen is passed on only when one was set.
        if (returnScreen != null) {
            controller.setReturnScreen(returnScreen);
        }
    }
}
