/*
 * Bottom action bar with auto-setup, test and save buttons that pass clicks on to a
 * TuningMenuListener. The constructor only builds the buttons and sets cell defaults. The buttons
 * appear only after refreshButtons is called with the current car. In each act, the optional
 * DisabledCheck predicates are polled again to set whether test and save are disabled.
 */
package app.dyno.transmission;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.GameAssets;
import app.game.logic.car.Car;
import app.ui.button.BaseButton;
import app.ui.factory.ButtonFactory;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import car.Transmission;
import game.car.parts.PartUpgrade;

public class TuningMenu extends Table {

	private DisabledCheck testDisabledCheck;
	private DisabledCheck saveDisabledCheck;

	private TuningMenuListener listener;
	private BaseButton autoSetupButton;
	private BaseButton testButton;
	private BaseButton saveButton;

	public TuningMenu() {
		AutoSizeLabel autoSetupLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_TUNING_MENU_AUTO_SETUP"), GameAssets.getInstance().getRubikSemiboldItalicFont(), Color.WHITE, 22);
		AutoSizeLabel testLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_TUNING_MENU_TEST"), GameAssets.getInstance().getRubikSemiboldItalicFont(), Color.WHITE, 22);
		AutoSizeLabel saveLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_TUNING_MENU_SAVE"), GameAssets.getInstance().getRubikSemiboldItalicFont(), Color.WHITE, 22);

		autoSetupButton = ButtonFactory.createWhiteButton(autoSetupLabel);
		testButton = ButtonFactory.createWhiteButton(testLabel);
		saveButton = ButtonFactory.createYellowButton(saveLabel);

		// These defaults apply to every cell that refreshButtons adds unless a cell overrides
		// them, as the save cell does with a width of 420.
		defaults().space(20).height(100).width(300);

		bindClickHandlers();
	}

	private void bindClickHandlers() {
		testButton.register((ClickEventListener) event -> onTestPressed(event));
		saveButton.register((ClickEventListener) event -> onSavePressed(event));
		autoSetupButton.register((ClickEventListener) event -> onAutoSetupPressed(event));
	}

	/**
	 * A click with no listener set does nothing.
	 */
	private void onTestPressed(Object event) {
		if (listener != null)
			listener.onTest();
	}

	private void onSavePressed(Object event) {
		if (listener != null)
			listener.onSave();
	}

	private void onAutoSetupPressed(Object event) {
		if (listener != null)
			listener.onAutoSetup();
	}

	// --- Overridden Methods

	@Override
	public void act(float dt) {
		super.act(dt);

		// Polling in act keeps the disabled state current without the owner having to push
		// changes. When a check is null, the button keeps its current state.
		if (testDisabledCheck != null) {
			testButton.setDisabled(testDisabledCheck.isDisabled());
		}

		if (saveDisabledCheck != null) {
			saveButton.setDisabled(saveDisabledCheck.isDisabled());
		}
	}

	// --- Public Methods

	public TuningMenu setListener(TuningMenuListener listener) {
		this.listener = listener;
		return this;
	}

	public TuningMenu setSaveDisabledCheck(DisabledCheck check) {
		this.saveDisabledCheck = check;
		return this;
	}

	public TuningMenu setTestDisabledCheck(DisabledCheck check) {
		this.testDisabledCheck = check;
		return this;
	}

	public void refreshButtons(Car car) {
		PartUpgrade<Transmission> part = car.getTransmission().getUpgrade();

		// Clearing first lets this be called again and again without stacking duplicate cells.
		clearChildren();

		// With a transmission upgrade, all three buttons show and save is pushed to the right
		// edge. Without one, only test is offered, aligned left.
		if (part != null) {
			add(autoSetupButton);
			add(testButton);
			add(saveButton).expandX().right().width(420);
		} else {
			add(testButton).expandX().left();
		}

	}

	// --- Inner Types

	public interface TuningMenuListener {
		void onTest();
		void onSave();
		void onAutoSetup();
	}
}
