/*
 * Screen that shows a ShopStage for a given level. The constructor queues the dealer sounds, the
 * showroom scene and, during a seasonal event, that event's atlas. It also adds an overlay
 * previewing the first car that ShopStage.loadCars returns for the level. fromDealer is cleared at
 * the end of construction, so only a later setFromDealer call, such as the loader makes, reaches
 * the ShopStage built in reset.
 */
package app.screen2;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

import car.Car;
import car.render.CarView;
import app.GameApp;
import app.asset.AtlasPaths;
import app.asset.SceneAssets;
import app.assets.AssetService;
import app.audio2.ManagedSound;
import app.car.tuning.CarWrapper;
import app.stage.BaseStage;
import app.stage.ShopStage;
import app.weather.TimeOfDay;
import garage.scene.SeasonalEvents;
import mobi.sr.lobby.OnlineConfig;

public class DealerGarageScreen extends BaseParticleScreen {
    private ShopStage dealerGarageHelper;
    private TimeOfDay dealerConfig;
    private int dealerLevel;
    private boolean fromDealer;

    public DealerGarageScreen(GameApp game) {
        this(game, 1);
    }

    /**
     * Returns this for chaining; the value takes effect at the next reset.
     */
    public DealerGarageScreen setFromDealer(boolean fromDealer) {
        this.fromDealer = fromDealer;
        return this;
    }

    @Override
    public void reset() {
        super.reset();
        this.dealerGarageHelper = new ShopStage(this, dealerConfig, dealerLevel,
                fromDealer);
    }

    @Override
    public void initialize() {
        getState().setValue(OnlineConfig.MIN_LIMIT.getValue());
    }

    @Override
    public BaseStage getStage() {
        return dealerGarageHelper;
    }

    /**
     * Builds the screen at the default level 1, marks it as reached from the dealer, then switches
     * the game to it.
     */
    public static class DealerGarageLoader extends BaseLoader {
        public DealerGarageLoader(GameApp game) {
            super(game);
        }

        @Override
        public void load() {
            final DealerGarageScreen screen = new DealerGarageScreen(getGame());
            screen.setFromDealer(true);
            getGame().switchScreen(screen);
        }
    }

    public DealerGarageScreen(GameApp game, int level) {
        super(game);

        // The theme starts from the user's reward time of day, and themeOrDefault may then
        // substitute a seasonal value.
        dealerConfig = GameApp.getInstance().getUser().getRewards().getTimeOfDay();
        dealerConfig = SeasonalEvents.themeOrDefault(dealerConfig);

        final SeasonalEvents.SeasonalEvent event = SeasonalEvents.current();
        // The seasonal atlas is queued only while an event is running.
        if (event != SeasonalEvents.SeasonalEvent.NONE) {
            final String file = AtlasPaths.packFileName(event);
            addAsset(AssetService.descriptorOf(file, TextureAtlas.class));
        }

        // Sounds
        addAsset(AssetService.descriptorOf("sounds/buy.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/dealer_ent.mp3", ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/dealer_amb_rand_sounds-001.mp3",
                ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/dealer_amb_rand_sounds-002.mp3",
                ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/dealer_amb_rand_sounds-003.mp3",
                ManagedSound.class));
        addAsset(AssetService.descriptorOf("sounds/dealer_amb_rand_sounds-004.mp3",
                ManagedSound.class));
        addAsset(SceneAssets.carShowroomScene);

        // Preview the first car offered at this level
        final Array<Car> cars = ShopStage.loadCars(level, fromDealer);
        // loadCars ran while fromDealer still held its default false; an empty result adds no
        // preview overlay.
        if (cars.size > 0) {
            final Car activeCar = cars.get(0);

            final CarView.CarSettings carSettings = new CarView.CarSettings();
            final CarView carView = new CarView(new CarWrapper(activeCar),
                    carSettings);
            addOverlay(carView);
        }

        // The level is stored after the preview is built, and reset later hands it to ShopStage.
        this.dealerLevel = level;
        this.fromDealer = false;
    }
}
