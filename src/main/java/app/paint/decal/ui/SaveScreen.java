/*
 * Holds the paint-saving controls: a lower menu, a clear-paint garage button and a save button,
 * all reporting to one SaveCallback. setCallback stores the callback for the two buttons and also
 * hands it to the lower menu, so all events from this screen end up in the same object. Clear and
 * save clicks are dropped while no callback is set.
 */
package app.paint.decal.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.GameAssets;
import app.core.game.screen.menu.BaseScreen;
import app.shop.carinfo.GarageButton;
import app.stage.PaintStage;
import app.ui.button.BaseButton;
import app.ui.factory.ButtonFactory;
import app.ui.lowermenu.LowerMenu;
import app.ui.menu.ButtonId;
import app.ui.widgets2.Callback;
import app.ui.widgets2.ClickEventListener;

public class SaveScreen extends BaseScreen<PaintStage>
{
	private final LowerMenu swatches;
	private final GarageButton clearButton;
	private BaseButton saveButton;

	private SaveCallback listener;

	public SaveScreen(PaintStage stage)
	{
		super(stage);

		final TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Garage.pack");

		swatches = new LowerMenu();
		// The clear button comes from the Garage atlas loaded just above, so that atlas must load
		// before it is created.
		clearButton = GarageButton.createButton(atlas, GarageButton.ButtonKind.CLEAR_PAINT);
		saveButton = ButtonFactory.createYellowTextButtonWithFont(GameAssets.getInstance().getString("L_SAVE_CURRENT_PAINT"), 27f,
				GameAssets.getInstance().getRubikSemiboldItalicFont());

		addActor(swatches);
		addActor(clearButton);
		addActor(saveButton);

		bindButtons();
	}

	private void bindButtons()
	{
		clearButton.setClickAction(new ClickEventListener()
		{
			@Override
			public void onClicked(Object value)
			{
				onClearClicked(value);
			}
		});
		saveButton.register(new ClickEventListener()
		{
			@Override
			public void onClicked(Object value)
			{
				onSaveClicked(value);
			}
		});
	}

	private void onClearClicked(Object value)
	{
		if (listener != null)
		{
			listener.onClear();
		}
	}

	private void onSaveClicked(Object value)
	{
		if (listener != null)
		{
			listener.onSave();
		}
	}

	@Override
	public void hideAnimated(Callback callback)
	{
		super.hideAnimated(callback);

		addAction(Actions.fadeOut(0.2f, Interpolation.smooth));
	}

	@Override
	public boolean shouldPauseAudio()
	{
		return false;
	}

	@Override
	public void attachToStage()
	{
		super.attachToStage();

		getStage().getButtonBar().clearAll();

		getStage().getButtonBar().showScreenButton(ButtonId.USER_BANK);
		getStage().getButtonBar().showScreenButton(ButtonId.BACK);
		getStage().getButtonBar().showScreenButton(ButtonId.GARAGE);
		getStage().getButtonBar().showScreenButton(ButtonId.PAINT_SHOPPING_CART);
	}

	@Override
	public void showAnimated(Callback callback)
	{
		super.showAnimated(callback);

		addAction(Actions.fadeIn(0.2F, Interpolation.smooth));
	}

	public void setCallback(SaveCallback callback)
	{
		listener = callback;
		// The same object serves as the lower menu's listener. Passing null detaches both the
		// buttons and the menu.
		swatches.setListener(callback);
	}

	@Override
	public void layout()
	{
		super.layout();

		final float width = getWidth();
		// The save button is resized on every layout pass before it is positioned, because its x
		// depends on its width.
		saveButton.setSize(400f, 100f);

		swatches.setSize(width, 250f);

		clearButton.setPosition(140f, 115f);
		// Right-aligns the save button with a 30 margin. For width 1280 and width 400 it sits at x
		// 850, y 40.
		saveButton.setPosition(width - saveButton.getWidth() - 30f, 40f);
	}

	/**
	 Interface for control (input) external listener callback
	 */
	public interface SaveCallback
	{
		void onEdit();

		void onApply();

		void onCancel();

		void onClose();

		void onSave();

		void onClear();
	}
}
