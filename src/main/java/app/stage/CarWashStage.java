/*
 * Shows the player's garage cars in a 3D scene panel with a wash menu on top, and lets the player
 * step through the cars and wash the selected one. Each viewport update refills the local car list
 * from the user's garage and selects the garage's active car. A wash is sent through the user
 * session with an overlay shown; on success the returned player data is applied and the washed car
 * is read back from the garage into the list, preview and menu. selectedIndex is shared by
 * selection, browsing and washing, and -1 means no car is shown.
 */
package app.stage;

import com.badlogic.gdx.utils.Timer;

import java.util.ArrayList;
import java.util.List;

import app.error.GameException;
import net.ixvevel.Packet;
import app.GameApp;
import app.asset.SceneAssets;
import app.core.tween.WorldManager;
import app.game.core.GuardedTask;
import app.render.constants.Vectors;
import app.screen2.BaseParticleScreen;
import app.screen2.MapScreen;
import ui.carwash.CarWashMenu;
import game.race.ScenePanel;
import garage.scene.SeasonalEvents;
import app.ui.widgets2.Callback;
import app.game.logic.car.Car;
import app.garage.cars.CarGarage;
import app.weather.TimeOfDay;

/**
 * Class presents a 3D menu screen with the cars owned by player. User can
 * select car model and then wash it.
 */
public class CarWashStage extends HubScreen {

	private CarWashMenu carControls;
	private ScenePanel carPreview;
	private List<Car>  cars;
	/**
	 * Index into cars of the car on display, or -1 when the list is empty or the active car is not
	 * in it; washing and browsing both start from it.
	 */
	private int selectedIndex;
	private TimeOfDay carType; 
	
	
	public CarWashStage(BaseParticleScreen screen, TimeOfDay carType) {
		super(screen, true);
		setPageName("CarWashStage");
		this.carType = carType;

		ScenePanel.Options style = new ScenePanel.Options();
		style.setPeriod(carType);
		style.setAutoRotate(false);
		style.setScale(style.getScale() * 1.2f);
		// The panel calls this hook to place the car at x 0, y 1.5 and the panel's ground height.
		style.state =()->hideLevelUpPanel();

		// the car is washed in the garage scene, which WashScreen queues
		carPreview  =   new ScenePanel(screen, style, GameApp.getInstance().getLoadedAsset(SceneAssets.garageHouseScene), SceneAssets.garageHouseScene.fileName);
		carPreview.setFillParent(true);
		addToContent(carPreview);
		
		// The menu starts hidden; showWindow in updateViewport brings it up once the layout has
		// been validated.
		carControls = new CarWashMenu(this);
		addToContent(carControls);
		carControls.setFillParent(true);
		carControls.setVisible(false);
		
		setupListeners();
		
		cars = new ArrayList<Car>();

		// Ten seconds after construction the current world's speed is set to 10.
		scheduleTask(new Timer.Task() {
			@Override public void run() {
				WorldManager.current().setCurrentSpeed(10f);
			}
		}, 10f);
	}

	private void hideLevelUpPanel() {
		carPreview.placeCarWithDetails(0, 1.5f, carPreview.getGroundHeight (), false, null);
	}
	
	/**
	 * Copies the garage's cars into the local list rather than holding the garage's own list. Next
	 * and previous are shown only with two or more cars, because with one car both would land on
	 * index 0.
	 */
	private void refreshCarList() {		
		CarGarage garage = GameApp.getInstance().getUser().getGarage();
		cars.clear();
		cars.addAll(garage.getCars());
		
		if ( cars.isEmpty() ) {
			carControls.setButtonsVisible(false);
		} else {
			carControls.setButtonsVisible(true);
			carControls.getNextButton ().setVisible (cars.size() > 1);
			carControls.getPrevButton ().setVisible(cars.size() > 1);
		
			// indexOf returns -1 when the active car is not in the copied list, so selectCar
			// clears the preview instead of showing a car.
			selectCar(cars.indexOf(garage.getActiveCar ()));
		}
	}
	
	
	/**
	 * Any index other than -1 must be within the list, because cars.get is called with it
	 * directly.
	 */
	private void selectCar(int carIndex) {
		selectedIndex = carIndex;
		if (carIndex == -1) {
			carPreview.clearCar();
		} else {
			Car selected = cars.get(carIndex);
			carPreview.addCar(selected, Vectors.ZERO);
			carControls.updateState (selected);
		}
	}
	
	
	/**
	 * Does nothing while no car is selected. The overlay stays up until the request's success
	 * handler or the catch block below hides it.
	 */
	private void purchaseSelectedCar() {
		if (selectedIndex == -1)
			return;

		showOverlay(null);

		try {
			final Car car = cars.get(selectedIndex);
			GameApp.getInstance().getUserSession().washCar(car.getId(), new GuardedTask(this) {
				@Override public void onSuccess(Packet response) {

					try {
						GameApp.getInstance().getUserSession().applyPlayer(response);
					} catch (GameException e) {
						showBattleError(e);
					} finally {
						// The overlay is hidden in finally, so it goes away whether applyPlayer
						// succeeds or throws.
						owner.hideOverlay();
					}

					// check for remaining cars
					if (cars.isEmpty()) {
						carControls.setButtonsVisible(false);
						selectCar(-1);
					} else {
						// applyPlayer replaced the garage's cars: the washed one is read again
						Car washed = GameApp.getInstance().getUser().getGarage().getCar(car.getId());
						// The fresh object replaces the old one at the same index, so later
						// browsing and washing use the updated car.
						cars.set(selectedIndex, washed);
						carPreview.syncBody(washed);  // sync states
						carControls.updateState (washed);  // update car controls
					}
				}
			});
		} catch (GameException ge) {
			hideOverlay();
			showBattleError(ge);
		}
	}
	
	
	private void setupListeners() {
		carControls.setListener ( new CarWashMenu.CarWashListener () {

			@Override
			public void onWash() {
				purchaseSelectedCar();
			}
			
			@Override
			public void onBack() {
				getCurrentWindow().hideAnimated(new app.ui.widgets2.Callback() {
					@Override
					public void execute() {
						GameApp.getInstance().switchScreen(new MapScreen(getGameApp()));
					}
				});
				
			}

			@Override
			public void onNext() {
				if ( cars.isEmpty() ) 
					return;
				
				// Wraps around at the end. With 3 cars, index 2 goes to 0 and index 1 goes to 2;
				// index -1 goes to 0.
				int next = (selectedIndex == cars.size() - 1) ? 0 : selectedIndex + 1;
				selectCar(next);
			}

			@Override
			public void onPrev() {
				if ( cars.isEmpty() ) 
					return;
				
				// Wraps around at the start. With 3 cars, index 0 gives next = 3 and selects 2,
				// index 2 selects 1, and -1 also selects 2.
				int next = (selectedIndex <= 0) ? cars.size() : selectedIndex;
				selectCar(next - 1); 
			}

			@Override
			public void onAttach() {}

			@Override
			public void onHidden() {}

			@Override
			public void onShown() {}
		});
	}
	
	
	@Override
	public void onScreenReady() {
        SeasonalEvents.applyDecorations();
	}

	
	@Override
	public void updateViewport() {
		super.updateViewport();
		carPreview.validate();
		carControls.validate();
		showWindow(carControls);
		// The list is refilled on every viewport update, so garage changes made elsewhere appear
		// when this screen is laid out again.
		refreshCarList();

		// установим освещение в соответствии с временем суток
		setProfile(carType);
	}
	

	@Override
	public void dispose() {
		super.dispose();
		carPreview.dispose();
	}
}
