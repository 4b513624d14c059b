/*
 * Offers a row of color swatches built from the active car's paint and applies the tapped color to
 * the car as a tint command. The palette source is built once in the constructor, and the swatch
 * row is rebuilt on construction and on every attachToStage. A selection adds an
 * InstallTintCommand to the cart, then binds the paint slot to the active car with that cart.
 * setPaintSource must run before any swatch is tapped, because applyColor dereferences both cart
 * and paintSlot.
 */
package app.paint.decal.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import java.util.List;

import app.GameApp;
import app.GameAssets;
import app.game.logic.car.Car;
import app.core.game.screen.menu.BaseScreen;
import app.error.GameException;
import app.level.trigger.InstallTintCommand;
import app.paint.scene.PaintCommandType;
import app.paint.scene.PaintHistory;
import app.paint.scene.PaintStorage;
import app.stage.PaintStage;
import app.ui.carpaint.PaintSwatch;
import app.game.client.ui.loot.select.SelectItem;
import app.game.client.ui.loot.select.SelectList;
import app.ui.palette.PaletteProvider;
import app.ui.palette.PaletteSelection;
import app.ui.palette.SelectionPaletteBuilder;
import app.ui.widgets2.Callback;

/**
 Color picker screen implementation
 */
public class PaintPickerScreen extends BaseScreen<PaintStage>
{
	/**
	 * Number of palette entries requested through PaletteSelection.getIndexed.
	 */
	private final int colorCount = 3;
	private PaletteProvider colorSource;
	private SelectList swatchBar;
	private PaintHistory cart;
	private PaintStorage paintSlot;

	public PaintPickerScreen(PaintStage stage)
	{
		super(stage);

		final Car car = GameApp.getInstance().getUser().getGarage().getActiveCar();
		// Built from the car active at construction. A later change of active car does not rebuild
		// it, though applyColor reads the active car again each time.
		colorSource = new SelectionPaletteBuilder(car.getPaint());

		// user palette picker
		swatchBar = new SelectList();
		swatchBar.setFrameLeftOffset(0f)
				.setFrameBottomOffset(0f)
				.setFrameRightOffset(0f)
				.setFrameTopOffset(0f)
				.setPadding(20f)
				.setSpacing(20f);
		addActor(swatchBar);

		loadSwatches();

		bindSwatchSelection();
	}

	@SuppressWarnings("AnonymousInnerClassMayBeStatic")
	private void bindSwatchSelection()
	{
		swatchBar.setSelectionCallback(new SelectList.SelectionCallback()
		{
			@Override
			public void onItemBlocked(SelectItem item)
			{
			}

			@Override
			public void onSelectionChanged(SelectItem item)
			{
				// A null selection, such as one reported when the list is cleared, is ignored.
				if (item == null)
				{
					return;
				}

				final PaintSwatch swatch = (PaintSwatch)item.getWidget();
				// The swatch stores the RGBA8888 int from loadSwatches, so getPaintIndex gives
				// that color back rather than a list position.
				final int rgba = swatch.getPaintIndex();
				applyColor(rgba);
			}
		});
	}

	/**
	 * The command is applied before the slot is bound, so the slot sees the cart with the new
	 * tint. A GameException from either step stops the rest and is reported through the stage's
	 * error display.
	 */
	private void applyColor(int rgba)
	{
		try
		{
			cart.applyCommand(new InstallTintCommand(rgba));
			paintSlot.bind(GameApp.getInstance().getUser().getGarage().getActiveCar(), cart);
		}
		catch (GameException e)
		{
			getStage().showBattleError(e);
		}
	}

	private void loadSwatches()
	{
		final TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Paint.pack");
		final List<Color> colors = colorSource.provide(PaletteSelection.getIndexed(colorCount));

		// Clearing first keeps repeated calls from attachToStage from adding duplicate swatches.
		swatchBar.clearItems();

		for (int n = 0; n < colors.size(); ++n)
		{
			// Packs the Color into one RGBA8888 int; opaque white, for example, becomes
			// 0xFFFFFFFF.
			final int rgba = Color.rgba8888(colors.get(n));
			final PaintSwatch swatch = new PaintSwatch(atlas, rgba);
			swatch.syncWithTarget(PaintCommandType.INSTALL_TINT);
			// Each swatch starts unchecked, so no color is marked as chosen when the row is
			// rebuilt.
			swatch.setChecked(false);

			swatchBar.addItem(swatch);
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

		getStage().getButtonBar().showScreenButton(app.ui.menu.ButtonId.USER_BANK);
		getStage().getButtonBar().showScreenButton(app.ui.menu.ButtonId.BACK);
		getStage().getButtonBar().showScreenButton(app.ui.menu.ButtonId.GARAGE);
		getStage().getButtonBar().showScreenButton(app.ui.menu.ButtonId.PAINT_SHOPPING_CART);

		loadSwatches();
	}

	@Override
	public void showAnimated(Callback callback)
	{
		super.showAnimated(callback);

		addAction(Actions.fadeIn(0.2F, Interpolation.smooth));
	}

	public void setPaintSource(PaintHistory cart, PaintStorage paintSlot)
	{
		this.cart = cart;
		this.paintSlot = paintSlot;
	}

	@Override
	public void layout()
	{
		super.layout();

		final float width = getWidth();

		// The swatch bar always spans the full width as a 250-unit strip at the bottom-left
		// origin.
		swatchBar.setSize(width, 250f);
		swatchBar.setPosition(0f, 0f);
	}
}
