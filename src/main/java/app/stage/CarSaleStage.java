/*
 * Shows the player's garage cars in a 3D scene with a detail menu and a class filter, and lets the
 * player sell them one at a time. A garage cursor decides which car is current, and setSelectedCar
 * pushes that car into both the scene panel and the detail menu. A sale goes through buyCar, which
 * updates the navigation buttons and the filter classes, then shows the next car or re-runs the
 * filter through sellCar when the cursor is empty. updateViewport shows the detail window and
 * selects the cursor's current car, so it needs the cursor built in the constructor.
 */
package app.stage;

import com.badlogic.gdx.assets.AssetDescriptor;
import game.scene.SceneData;
import com.badlogic.gdx.utils.Timer;

import app.asset.SceneAssets;
import app.screen2.BaseParticleScreen;
import app.screen2.MapScreen;
import app.shop.carinfo.filter.CarFilterPanel;
import app.core.game.screen.menu.carshop.CarShopMenu;
import app.core.tween.WorldManager;
import app.game.logic.car.Car;
import app.car.tuning.CarClass;
import app.garage.cars.CarGarage;
import app.weather.TimeOfDay;
import app.GameApp;
import app.render.constants.Vectors;
import game.race.ScenePanel;
import garage.scene.SeasonalEvents;
import app.error.GameException;
import engine.steering.Transition;

import java.util.Collection;

public class CarSaleStage extends HubScreen {
    /**
     * Last car passed to setSelectedCar, compared by reference so that choosing the same object
     * twice does not add it to the scene again.
     */
    private Car selectedCar;
    /**
     * Set as the scene options' period here and later passed to setProfile in updateViewport.
     */
    private TimeOfDay player;
    private ScenePanel modelView;
    private CarShopMenu detailPanel;
    /**
     * Walks the user's garage cars; its filter, position and count decide which car is shown and
     * whether the navigation buttons appear.
     */
    private CarGarage.CarCursor cursor;
    private CarFilterPanel salePanel;

    public CarSaleStage(BaseParticleScreen screenContext, TimeOfDay player) {
        super(screenContext, true);

        setPageName("CarSaleStage");
        this.player = player;
        this.setAutoLoadDisabled(true);

        ScenePanel.Options options = new ScenePanel.Options();
        options.setPeriod(player);
        options.setInteractive(false);
        // Gives the scene panel a callback that runs hideLevelUpPanel, which places the car on the
        // scene's current ground height.
        options.state = () -> hideLevelUpPanel();

        AssetDescriptor<SceneData> sceneAsset;
        // The assignment inside the call keeps the descriptor so its file name can be passed as
        // the last argument.
        modelView = new ScenePanel(screenContext, options, GameApp.getInstance().getLoadedAsset(sceneAsset = SceneAssets.garageHouseScene), sceneAsset.fileName);
        modelView.setFillParent(true);
        addToContent(modelView);

        detailPanel = new CarShopMenu(this);
        detailPanel.setFillParent(true);
        // Stays hidden until updateViewport shows it through showWindow.
        detailPanel.setVisible(false);
        addToContent(detailPanel);

        cursor = GameApp.getInstance().getUser().getGarage().newCursor();

        salePanel = new CarFilterPanel();
        salePanel.showClasses(CarClass.getNames());

        // The filter panel is always created and wired but only added to the content when the
        // garage reports enough cars, so sellCar can still build a query from it.
        if (GameApp.getInstance().getUser().getGarage().hasEnoughCars()) {
            addToContent(salePanel);
        }

        GameApp.getInstance().getUser().getGarage().rebuildList();

        setupListeners();

        // Changes the world speed ten seconds after the stage is built
        scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                WorldManager.current().setCurrentSpeed(10f);
            }
        }, 10f);
    }

    private void hideLevelUpPanel() {
        modelView.placeCar(0f, 1.5f, false, modelView.getGroundHeight());
    }

    // Removes the class from the filter when no owned car belongs to it
    private void checkNotOwned(String className) {

        Collection<Car> cars = GameApp.getInstance().getUser().getGarage().getCars();
        // Starts as not owned; the first car whose class name matches flips it and ends the scan,
        // so an empty garage always removes the class.
        Boolean notOwned = Boolean.TRUE;

        for (Car car : cars) {
            if (car.getClassName().equals(className)) {
                notOwned = Boolean.FALSE;
                break;
            }
        }

        if (notOwned) {
            salePanel.removeClass(className);
        }
    }

    /**
     * Sells the car under the cursor through the user session. Next and previous stay visible only
     * while the cursor then reports more than one car: a count of 2 keeps both, a count of 1 hides
     * both.
     */
    private void buyCar() {
        try {

            Car car = cursor.current();
            // A GameException from the sale skips all later steps and is shown as an error.
            GameApp.getInstance().getUserSession().sellCar(car.getId());

            detailPanel.getNextButton().setVisible(cursor.count() > 1);
            detailPanel.getPrevButton().setVisible(cursor.count() > 1);

            // Drops the sold car's class from the filter if no remaining owned car belongs to it.
            checkNotOwned(car.getClassName());

            // With no cars left under the cursor, sellCar re-applies the filter query; otherwise
            // the car now under the cursor is shown.
            if (cursor.count() == 0) {
                sellCar();
            } else {
                setSelectedCar(cursor.current());
            }

        } catch (GameException ex) {
            showBattleError(ex);
        }
    }

    /**
     * Re-queries the cursor with the filter panel's current query and shows the car it lands on.
     * The filter reset and the car count update run even when the query throws.
     */
    private void sellCar() {
        try {
            cursor.applyFilter(salePanel.buildQuery());
            setSelectedCar(cursor.current());
        } catch (GameException ex) {
            showBattleError(ex);
        }

        if (cursor.hasFilter()) {
            salePanel.resetFilter();
        }

        detailPanel.setCarCount(cursor.count());
    }

    private void setSelectedCar(Car car) {
        // Returns early for the same object; a null car is also ignored while selectedCar is still
        // null.
        if (selectedCar == car) return;

        this.selectedCar = car;
        modelView.addCar(car, Vectors.ZERO);
        detailPanel.setCar(car);
    }

    private void setupListeners() {

        detailPanel.setShopListener(new CarShopMenu.CarShopListener() {

            private void switchToMap() {
                GameApp.getInstance().switchScreen(new MapScreen(getGameApp()));
            }

            @Override
            public void onBack() {
                // Switches to the map screen only after the current window's hide animation
                // finishes.
                getCurrentWindow().hideAnimated(() -> switchToMap());
            }

            @Override
            public void onSell() {
                // The sell button goes through buyCar, which performs the sale.
                buyCar();
            }

            @Override
            public void onNext() {
                try {
                    // Moves the cursor and shows the car it returns; on failure the selection
                    // stays as it was and the error is shown.
                    setSelectedCar(cursor.next());
                } catch (GameException ex) {
                    showBattleError(ex);
                }
            }

            @Override
            public void onPrev() {
                try {
                    setSelectedCar(cursor.prev());
                } catch (GameException ex) {
                    showBattleError(ex);
                }
            }

            // The remaining callbacks have empty bodies.
            @Override
            public void onAttach() {
            }

            @Override
            public void onSwipeLeft() {
            }

            @Override
            public void onHidden() {
            }

            @Override
            public void onShown() {
            }
        });

        salePanel.setListener(new CarFilterPanel.FilterCallbacks() {
            @Override
            public void onPrepare() {
                // Preparing the filter re-runs the cursor query through sellCar.
                sellCar();
            }

            @Override
            public void onOpen() {
            }

            @Override
            public void onClose() {
            }
        });
    }

    @Override
    public void onScreenReady() {
        SeasonalEvents.applyDecorations();
    }

    @Override
    public void updateViewport() {
        super.updateViewport();
        // Validates both panels so their layout is computed before the camera transition starts
        // and the menu is shown.
        modelView.validate();
        detailPanel.validate();
        ((Transition) modelView.getSkybox().getCamera().getController()).start(1.2f, 0.5f);

        // Shows the detail menu hidden in the constructor, then selects the cursor's current car.
        showWindow(detailPanel);

        try {
            setSelectedCar(cursor.current());
        } catch (GameException ex) {
            showBattleError(ex);
        }

        setProfile(player);
    }

    @Override
    public void dispose() {
        // Disposes the base screen first, then the scene panel and detail menu this stage created.
        super.dispose();
        modelView.dispose();
        detailPanel.dispose();
    }
}
