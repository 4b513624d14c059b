/*
 * Full-screen engine upgrade screen: a darkened, fading overlay with three columns, the part list
 * on the left, the engine panel in the centre and the cost and graph panel on the right. Picking a
 * type in the list pushes it to all three panels and then updates them. Confirming on the right
 * asks the user session to upgrade the part, logs analytics, plays the upgrade animation and
 * updates. Each attach resets the selection to CAMSHAFT and sets up the menu bar buttons.
 * showAnimated and hideAnimated fade the overlay in and out over 0.2s.
 */
package game.garage.engineupgrade;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.GameApp;
import app.wallet.Analytics;
import app.stage.HubScreen;
import app.ui.menu.ButtonId;
import app.ui.menu.MainMenu;
import app.core.game.screen.menu.BaseScreen;
import app.ui.widgets2.Callback;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.game.logic.car.Car;
import app.car.tuning.CarEngine;
import app.error.GameException;

public class EngineUpgradeScreen extends BaseScreen<HubScreen> {
	private EngineUpgradeScreen.Listener2 listener;
	private Table overlay = new Table();
	private EngineUpgradeList leftPanel;
	private UpgradeCostPanel rightPanel;
	private EngineUpgradePanel enginePanel;

	public EngineUpgradeScreen(HubScreen tunningMenuScreen) {
		super(tunningMenuScreen);

		overlay.setFillParent(true);
		// The overlay starts transparent and hidden; showAnimated makes it visible and fades alpha
		// to 1.
		overlay.getColor().a = 0;
		overlay.setVisible(false);
		super.addActor(overlay);

		SafeImage darkBackground = new SafeImage(new ShaderDrawable(Color.valueOf("1f1f31")));
		darkBackground.setAlpha(0.75f);
		darkBackground.setFillParent(true);
		overlay.addActor(darkBackground);

		leftPanel = new EngineUpgradeList();
		rightPanel = new UpgradeCostPanel();
		// The engine model is read once, from the car that is active when the screen is built.
		enginePanel = new EngineUpgradePanel(GameApp.getInstance().getUser().getGarage().getActiveCar().getPhysics().engineModel);

		overlay.pad(140, 30, 30, 30);
		overlay.add(leftPanel).growY();
		overlay.add(enginePanel).grow();
		// 623 matches the fixed width that UpgradeCostPanel reports from getWidth.
		overlay.add(rightPanel).growY().right().width(623);

		bindListeners();
	}

	private void bindListeners() {
		leftPanel.setListener(type -> onTypeSelected(type));
		rightPanel.setListener(type -> onUpgradeConfirmed(type));
	}

	private void onTypeSelected(CarEngine.PartType type) {
		this.applyType(type);
		this.update();
	}

	private void onUpgradeConfirmed(CarEngine.PartType type) {
		CarEngine car = GameApp.getInstance().getUser().getGarage().getActiveCar();
		// If upgradeEnginePart throws a GameException, the analytics call, animation and update
		// are all skipped and the error is shown on the stage.
		try {
			GameApp.getInstance().getUserSession().upgradeEnginePart(car.getId(), type);
			Analytics.onEngineUpgraded(GameApp.getInstance().getUser().getLevel());
			enginePanel.playUpgradeAnimation();
			update();
		} catch (GameException ex) {
			getStage().showBattleError(ex);
		}
	}

	private void applyType(CarEngine.PartType type) {
		// Keeps all three panels on the same type. It must run before update, because the right
		// and centre panels read the type they were given here.
		leftPanel.select(type);
		rightPanel.setType(type);
		enginePanel.setType(type);
	}
	
	@Override
	public void hideAnimated(Callback callback) {
		super.hideAnimated(callback);
		overlay.clearActions();
		overlay.addAction(Actions.sequence(Actions.alpha(0, 0.2f, Interpolation.sine), Actions.hide()));
    }

	@Override
	public void attachToStage() {
		super.attachToStage();
		// Every attach to the stage resets the selection to CAMSHAFT, whatever was selected
		// before.
		applyType(CarEngine.PartType.CAMSHAFT);
		update();
		MainMenu menu = getStage().getButtonBar();
        menu.clearAll();
        menu.showScreenButton(ButtonId.BACK);
        menu.showScreenButton(ButtonId.CAR_INFO_HPT);
        menu.showScreenButton(ButtonId.USER_BANK);
        menu.showScreenButton(ButtonId.USER_LEVEL);
        menu.showScreenButton(ButtonId.FUEL);
	}

	@Override
	public void showAnimated(Callback callback) {
        super.showAnimated(callback);
        leftPanel.update();
		overlay.clearActions();
		overlay.addAction(Actions.sequence(Actions.show(),Actions.alpha(1, 0.2f, Interpolation.sine)));
	}

	@Override
	public void dispose() {
		super.dispose();
		rightPanel.dispose();
	}

	public void setListener(Listener2 listener2) {
		super.setScreenCallbacks(listener2);
		this.listener = listener2;
	}

	public void update() {
		Car car = GameApp.getInstance().getUser().getGarage().getActiveCar();
		// The car must be handed to the right panel before its update, which reads the part, price
		// and power curves from that car.
		this.rightPanel.setGarage(car);
		this.leftPanel.update();
		this.rightPanel.update();
		this.enginePanel.update();
	}

	/**
	 * Adds nothing to the base screen callbacks; setListener registers it with the base class and
	 * also keeps it in a field.
	 */
	public interface Listener2 extends BaseScreen.ScreenCallbacks {
		

	}
}
