/*
 * Runs the car configurator overlay, which moves through four states: a placeholder where a car is
 * picked, a view of the assembled car with a category bar and a result button, an open
 * configurator for one category, and a power slider shown while the result button is checked. The
 * `configuratorShown` and `placeholderShown` flags record the current state. `showActivePanel`
 * reads them to decide which actors the help panel replaces. Listeners on the child widgets move
 * between states. Event-bus handlers toggle help and reload the configurator when a disk or
 * westgate part is installed.
 */
package app.configurator;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Disposable;

import app.GameApp;
import app.GameAssets;
import app.ui.menu.ButtonId;
import lobby.net.messages.InfoButtonClickedEvent;
import app.render.constants.Vectors;
import app.stage.HubScreen;
import app.ui.slider2.Slider;
import app.ui.slider.style.SliderStyles;
import garage.scene.BaseGarageScene;
import app.core.game.screen.menu.BaseScreen;
import tuning.panel.signal.Marker;
import tuning.panel.signal.RefreshEvent;
import tuning.panel.signal.Signal;
import app.ui.widgets2.Callback;
import app.game.logic.car.Car;
import app.tuning.TuningSetup;
import app.schedule.UpgradeTable;

import net.engio.mbassy.listener.Handler;

public class ConfiguratorScreen extends BaseScreen implements Disposable {

	private final BaseGarageScene garageScene;
	private CategoryBar categoryBar;
	private Configurator configurator;
	private ConfiguratorPanel emptyPanel;
	private TuningSetup setup;
	private CarCategory category;
	private boolean configuratorShown = false;
	private Slider powerSlider;
	private EngineButton resultPanel;
	/**
	 * Stored as a fraction, so 1 corresponds to a slider value of 100.
	 */
	private float powerValue = 1;
	private boolean placeholderShown = true;
	private ConfiguratorHelpPanel helpPanel;

	public ConfiguratorScreen (HubScreen screen, BaseGarageScene garageScene) {
		super(screen);
		this.garageScene = garageScene;
		emptyPanel = new ConfiguratorPanel(garageScene);
		emptyPanel.setVisible(false);
		emptyPanel.getColor().a = 0;
		configurator = new Configurator();
		configurator.setVisible(false);
		categoryBar = new CategoryBar();

		resultPanel = new EngineButton();
		resultPanel.setVisible(false);
		helpPanel = new ConfiguratorHelpPanel();
		// The slider works in percent. Its range is the two upgrade-table scales multiplied by
		// 100, and it starts at 100.
		powerSlider = new Slider(SliderStyles.createDefault()) //
			.setRangeMin(UpgradeTable.scaleB.get() * 100) //
			.setRangeMax(UpgradeTable.scaleA.get() * 100) //
			.setPrecision(1) //
			.setValueText(GameAssets.getInstance().getString("L_ENGINE_UPGRADE_POWER_SLIDER"));
		powerSlider.setValue(100);
		powerSlider.setVisible(false);

		addActor(configurator);
		addActor(emptyPanel);
		addActor(categoryBar);
		addActor(resultPanel);
		addActor(powerSlider);
		addActor(helpPanel);
		setupListeners();
	}

	private void showConfiguredCar () {
		// The car's state is refreshed before it is placed at the scene origin, so the scene
		// receives up-to-date values.
		setup.getCar().refreshState();
		garageScene.addCar(setup.getCar(), Vectors.ZERO);

		emptyPanel.hide();
		placeholderShown = false;

		categoryBar.show();
		if (!resultPanel.isVisible()) {
			resultPanel.show();
		}
		// Leaving an open configurator would keep garage cars disabled. Closing it re-enables them
		// and restores the result button.
		if (configuratorShown) {
			closeConfigurator();
		}
	}

	private void showPowerSlider () {
		// Centred horizontally and placed just below the bottom edge, then slid up to y = 30 over
		// 0.2 s.
		powerSlider.setPosition((getWidth() - powerSlider.getWidth()) * .5f, -powerSlider.getHeight());
		powerSlider.setVisible(true);
		powerSlider.getColor().a = 1;

		powerSlider.clearActions();
		powerSlider.addAction(Actions.moveTo(powerSlider.getX(), 30, 0.2f, Interpolation.sine));
	}

	private void hidePowerSlider () {
		// The slider is faded and moved back below the edge but never set invisible.
		// `showPowerSlider` therefore resets its alpha to 1 and its start position.
		powerSlider.clearActions();
		powerSlider.addAction(Actions.sequence( //
			Actions.alpha(0, 0.2f, Interpolation.pow2Out), //
			Actions.moveTo(powerSlider.getX(), -powerSlider.getHeight(), 0.2f, Interpolation.sine)));
	}

	private void applyPower (float value) {
		if (setup == null) return;
		Car car = setup.getCar();
		// Converts the slider's percent to a fraction, for example 85 becomes 0.85. The same
		// fraction is stored in `powerValue`, and `setSetup` multiplies it back by 100.
		float powerFraction = value / 100;
		if (car == null) return;
		car.setRideHeight(powerFraction);
		car.refreshState();
		setup.setDirty(true);
		powerValue = powerFraction;
		refreshCar();
	}

	public void refreshCar () {
		if (setup == null) return;
	}

	@Override
	public void attachToStage () {
		super.attachToStage();
		getStage().getButtonBar().showScreenButton(ButtonId.INFO);
		// The configurator's contents are rebuilt on attach only for the swap category.
		if (setup != null && category == CarCategory.CATEGORY_SWAP) {
			configurator.setCategory(category, setup);
		}
	}

	@Override
	public void setCallbacks (ScreenCallbacks cb) {
		super.setCallbacks(cb);
	}

	@Override
	public boolean isOverlay () {
		return true;
	}

	@Override
	public void showAnimated (Callback callback) {
		super.showAnimated(callback);

		garageScene.validate();
		// Sizes depend on this screen's width and height, so they are set after
		// `super.showAnimated`.
		emptyPanel.setSize(getWidth(), getHeight());
		configurator.setSize(getWidth(), getHeight());
		resultPanel.setPosition(30, 180);
		powerSlider.setSize(getWidth() - 30 - 30, 80);

		if (setup == null) {
			emptyPanel.show();
			categoryBar.setVisible(false);
			// With no setup, the category bar is parked below the screen, ready for its `show`
			// animation once a car is assembled.
			categoryBar.setPosition(0, -categoryBar.getHeight());
		} else {
			if (configurator.isVisible()) {
				configurator.show();
			}
		}

		categoryBar.setSize(getWidth(), 100);
	}

	@Override
	public void dispose () {
		super.dispose();
		configurator.dispose();
	}

	public void setupListeners () {
		emptyPanel.setListener(new ConfiguratorPanel.SelectionListener() {

			@Override
			public void onSelected (car.Car car) {
				garageScene.addRemoteCar(car, Vectors.ZERO);
			}

			@Override
			public void onAssembleRequested (car.Car car) {
				// `Math.random() * 100` cast to int gives a recipe index from 0 to 99. The car
				// keeps the picked car's level.
				setup = new TuningSetup(Car.fromRecipe((int)(Math.random() * 100), car.getLevel()));
				// The refresh is posted and delivered immediately, before the configured car is
				// shown.
				GameApp.getInstance().getEventBus().post(new RefreshEvent()).now();
				showConfiguredCar();
			}

		});

		categoryBar.setListener(new CategoryBar.CategoryListener() {

			@Override
			public void onDeselected () {
				closeConfigurator();
			}

			@Override
			public void onCategorySelected (CarCategory category) {
				configurator.setCategory(category, setup);
				configurator.show();
				configuratorShown = true;
				// Garage cars stay disabled while a category is open. `closeConfigurator` and
				// `setSetup(null)` turn them back on.
				garageScene.setCarsEnabled(false);
				ConfiguratorScreen.this.category = category;
				resultPanel.setVisible(false);
			}
		});

		resultPanel.setCallback(new EngineButton.Callback() {

			@Override
			public void onUncheckEnd () {
				categoryBar.show();
			}

			@Override
			public void onCheckStart () {
				categoryBar.hide();
			}

			@Override
			public void onCheckEnd () {
				showPowerSlider();
			}

			@Override
			public void onUncheckStart () {
				hidePowerSlider();
			}

		});

		powerSlider.setListener(value -> {
			applyPower(value);
		});

	}

	@Handler
	public void onConfiguratorHelpEvent (InfoButtonClickedEvent e) {
		showActivePanel();
	}

	@Handler
	public void onConfiguratorInstallDiskEvent (Marker e) {
		configurator.setCategory(category, setup);
	}

	@Handler
	public void onConfiguratorInstallWestgateEvent (Signal e) {
		configurator.setCategory(category, setup);
	}

	private void updatePanels () {
	}

	public TuningSetup getSetup () {
		return setup;
	}

	/**
	 * Checks the states in a fixed order: open configurator, then placeholder, then the result
	 * button together with the slider when the button is checked.
	 */
	public void showActivePanel () {
		updatePanels();
		if (configuratorShown) {
			helpPanel.toggle(configurator);
		} else {
			if (placeholderShown) {
				helpPanel.toggle(emptyPanel);
			} else {
				if (resultPanel.isChecked()) {
					helpPanel.toggle(resultPanel, powerSlider);
				} else {
					helpPanel.toggle(resultPanel);
				}
			}
		}
	}

	public void closeConfigurator () {
		configurator.hide();
		configuratorShown = false;
		garageScene.setCarsEnabled(true);
		categoryBar.clearSelection();
		resultPanel.setVisible(true);
	}

	public boolean isHelpShown () {
		return helpPanel.isVisible();
	}

	public boolean isConfiguratorShown () {
		return configuratorShown;
	}

	public void setSetup (TuningSetup setup) {
		this.setup = setup;
		if (setup == null) {
			configurator.hide();
			categoryBar.hide();
			emptyPanel.show();
			placeholderShown = true;
			// Cars were disabled only while the configurator was open, so they are re-enabled only
			// in that case. This check must come before `configuratorShown` is reset.
			if (configuratorShown) {
				garageScene.setCarsEnabled(true);
				categoryBar.clearSelection();
			}
			configuratorShown = false;
			resultPanel.setVisible(false);
			resultPanel.setChecked(false);
			powerSlider.setValue(100);
			powerSlider.setVisible(false);
		} else {
			resultPanel.setChecked(false);
			powerSlider.setVisible(false);
			// The slider is seeded from the car's stored ride height, for example 0.85 gives 85.
			this.powerValue = setup.getCar().getRideHeight();
			powerSlider.setValue(powerValue * 100);
			showConfiguredCar();
		}
	}

	@Override
	public boolean shouldPauseAudio() {
		// The car's scene keeps running under this menu
		return false;
	}
}
