/*
 * Shows a newly obtained car number plate in a medium popup that fades in on open and slides out
 * on close; the hide overrides only forward to the base class.
 */
package app.ui.popup;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ui.carnumber.CarNumberWidget;
import app.ui.widgets2.Callback;
import app.ui.widgets2.ScalingContainer;
import app.ui.window.BaseWindow;
import app.ui.window.SingleButtonWindow;
import car.plate.Plate;

/** Popup that displays a car number plate */
public class NewNumberWindow extends SingleButtonWindow {
	/** @see #create(Plate) */
	protected NewNumberWindow(String title, String buttonLabel, Plate plate) {
		super(title, buttonLabel);
		useMediumSize();

		ScalingContainer actor = new ScalingContainer(CarNumberWidget.createFromCar(plate));

		Table content = new Table();

		// Japanese plates get a taller box, 417.3 by 178.22, while every other plate gets 642 by
		// 134.
		if(plate.isJapan()) {
			content.add(actor).size(417.3f, 178.22f).expand();
		} else {
			content.add(actor).size(642, 134).expand();
		}

		setContent(content);
	}

	public static NewNumberWindow create(Plate plate) {
		NewNumberWindow window = new NewNumberWindow("L_NEW_NUMBER_WINDOW_TITLE",
				BaseWindow.DialogButton.OK.getLabelKey(), plate);

		window.setOpenTransition(BaseWindow.Transition.FADE);
		window.setCloseTransition(BaseWindow.Transition.SLIDE);

		return window;
	}

	@Override
	public void hide() {
		super.hide();
	}

	@Override
	public void hideWithCallback(Callback callback) {
		super.hideWithCallback(callback);
	}
}
