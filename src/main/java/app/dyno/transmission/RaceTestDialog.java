/*
 * Wide window offering test races: a wrapping prompt label in the content area and a footer row
 * with the 804, 402 and shadow buttons. Each click handler first hides the window and then, if a
 * RaceTestListener is set, calls the matching callback. The dialog therefore closes even when no
 * listener is set.
 */
package app.dyno.transmission;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import app.ui.window.ActionButton;
import app.ui.window.BaseWindow;

public class RaceTestDialog extends BaseWindow {
	private RaceTestListener listener;

	private BaseButton race402Button;
	private BaseButton race804Button;
	private BaseButton offroadButton;
	private BaseButton shadowButton;

	public RaceTestDialog(String categoryName) {
		super(categoryName);

		useWideSize();

		race402Button = ActionButton.createYellowWithSize(GameAssets.getInstance().getString("L_TEST_RACE_402"), 25f);
		race804Button = ActionButton.createYellowWithSize(GameAssets.getInstance().getString("L_TEST_RACE_804"), 25f);
		offroadButton = ActionButton.createYellowWithSize(GameAssets.getInstance().getString("L_TEST_RACE_OFFROAD"), 25f);
		shadowButton = ActionButton.createYellowWithSize(GameAssets.getInstance().getString("L_TEST_RACE_SHADOW"), 25f);


		race402Button.setWidth(290);
		race402Button.setHeight(90);

		race804Button.setWidth(290);
		race804Button.setHeight(90);

		offroadButton.setWidth(290);
		offroadButton.setHeight(90);

		shadowButton.setWidth(290);
		shadowButton.setHeight(90);

		offroadButton.setDisabled(true);

		Table buttonTable = new Table();
		// These cell defaults (290 by 100, equal widths, 20 spacing) govern the footer layout for
		// each button added below.
		buttonTable.defaults().size(290, 100).uniformX().space(20);
		buttonTable.add(race804Button);
		buttonTable.add(race402Button);
		buttonTable.add(shadowButton);

		AutoSizeLabel race402Label = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("DYNO_TEST_RACE"), GameAssets.getInstance().getRubikRegularFont(), ColorPalette.paletteColor108, 35);
		race402Label.setAlignment(Align.center);
		race402Label.setWrap(true);

		Table table = new Table();
		table.defaults().space(10);

		// grow gives the wrapped label the full content area, so wrapping has a width to break at.
		table.add(race402Label).grow().row();

		contentCell.setActor(table).expand().center();

		footerCell.setActor(buttonTable);

		bindRaceButtons();
	}

	private void onRace402Pressed(Object event) {
		// The hide request comes before the callback, so whatever the listener starts runs after
		// the window has been asked to close.
		hide();
		if (listener != null)
			listener.onRace402();
	}

	private void onRace804Pressed(Object event) {
		hide();
		if (listener != null)
			listener.onRace804();
	}

	private void onOffroadPressed(Object event) {
		hide();
		if (listener != null)
			listener.onOffroad();
	}

	private void onShadowPressed(Object event) {
		hide();
		if (listener != null)
			listener.onShadow();
	}

	private void bindRaceButtons() {
		// The casts give each lambda the ClickEventListener type that register receives.
		race402Button.register((ClickEventListener) event -> onRace402Pressed(event));
		race804Button.register((ClickEventListener) event -> onRace804Pressed(event));
		offroadButton.register((ClickEventListener) event -> onOffroadPressed(event));
		shadowButton.register((ClickEventListener) event -> onShadowPressed(event));
	}

	public void setListener(RaceTestListener listener) {
		this.listener = listener;
	}

	/**
	 * Because this extends the window's DismissListener, implementers take DismissListener's
	 * methods as well as the four race callbacks.
	 */
	public interface RaceTestListener extends DismissListener {
		void onRace402();
		void onRace804();
		void onOffroad();
		void onShadow();
	}
}
