/*
 * Explains the three tuning classes side by side in a wide compact window, with one fixed-size
 * card each for STOCK, STREET and MODIFY. Each card reads the active car's class when it is built
 * and tints its header, icon and texts green for that class. Clicking a card fades it out, swaps
 * its icon and short text for the long description or back, then fades it in. Each click also
 * posts a GroupNode event for the card on the app event bus.
 */
package app.ui.popup;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.touchable;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.car.tuning.TuningClass;
import app.scene.group.GroupNode;
import app.ui.loot.VisibleClickListener;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.window.BaseWindow;
import app.ui.window.CompactWindow;
import app.util.StringUtils;

public class SubclassWindow extends CompactWindow {
	private SubclassWindow(String title) {
		super(title);
		setWindowSize(1302, 590);
		setTitleFontSize(40);
		// The title row is 40 units shorter than BaseWindow.titleRowHeight, which leaves more of
		// the 590-high window for the 426-high cards.
		getTitleCell().height(BaseWindow.titleRowHeight-40);

		hideDivider();

		Table main = new Table();
		main.setFillParent(true);
		// Each card cell expands horizontally, so the spare width is split evenly between the
		// three 350-wide cards.
		main.add(new SubclassCard(TuningClass.STOCK)).expandX();
		main.add(new SubclassCard(TuningClass.STREET)).expandX();
		main.add(new SubclassCard(TuningClass.MODIFY)).expandX();
		setContent(main);
	}

	public static SubclassWindow create() {
		return new SubclassWindow("L_FLAT_WINDOW_SUBCLASS_TITLE");
	}

	static class SubclassCard extends Table {
	    private final AutoSizeLabel titleLabel;
	    private final AutoSizeLabel shortDescLabel;
	    private final AutoSizeLabel descLabel;
	    private final SafeImage iconImage;
	    private final SafeImage separatorImage;

		public SubclassCard(TuningClass clazz) {
			TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
			// the card of the user's current car class is drawn in green
			boolean active = GameApp.getInstance().getUser().getGarage().getActiveCar().getCarClass() == clazz;

			titleLabel = AutoSizeLabel.createWithColor(
				GameAssets.getInstance().getString(clazz.toString()),
				GameAssets.getInstance().getUbuntuMediumFont(),
				Color.valueOf("1A2957"),
				32
			);
			titleLabel.setAlignment(Align.center);

			shortDescLabel = AutoSizeLabel.createWithColor(
				GameAssets.getInstance().getString(clazz.toString() + "_DESC_SHORT"),
				GameAssets.getInstance().getUbuntuRegularFont(),
				active ? Color.valueOf("B9D62C") : ColorPalette.paletteColor181,
				20
			);
			shortDescLabel.setWrapEnabled(true);
			shortDescLabel.setAlignment(Align.center);

			descLabel = AutoSizeLabel.createWithColor(
				GameAssets.getInstance().getString(clazz.toString() + "_DESC"),
				GameAssets.getInstance().getUbuntuRegularFont(),
				Color.valueOf(active ? "B9D62C" : "71D4FF"),
				18
			);
			descLabel.setWrapEnabled(true);
			descLabel.setAlignment(Align.center);
			descLabel.setVisible(false);

			// The icon name is "icon_" plus the lowercased class name, and the icon cell below
			// takes that region's own width and height.
			TextureRegion iconRegion = atlas.findRegion("icon_" + StringUtils.toLowerCase(clazz.toString()));
			iconImage = new SafeImage(iconRegion);
			iconImage.setColor(active ? Color.valueOf("AEC53D") : ColorPalette.paletteColor181);

			separatorImage = new SafeImage(atlas.findRegion("subclass_card_separator"));

			SafeImage header = new SafeImage(atlas.createPatch(active ? "subclass_card_header_green_bg" : "subclass_card_header_blue_bg"));
			header.setFillParent(true);

			SafeImage body = new SafeImage(atlas.createPatch("subclass_card_body_bg"));
			body.setOrigin(Align.center);
			body.setFillParent(true);

			Table headerTable = new Table();
			Table bodyTable = new Table();
			// stackTable fills the body, so descLabel occupies the same space as the icon,
			// separator and short text it replaces when the card is selected.
			Table stackTable = new Table();
			stackTable.setFillParent(true);
			stackTable.add(descLabel).padLeft(35).padRight(35).padBottom(19).grow();
			headerTable.addActor(header);
			headerTable.add(titleLabel).padLeft(35).padRight(35).padTop(12).grow();
			bodyTable.addActor(body);
			bodyTable.addActor(stackTable);
			bodyTable.add(iconImage).size(iconRegion.getRegionWidth(), iconRegion.getRegionHeight()).padTop(50).padBottom(50).row();
			bodyTable.add(separatorImage).size(290, 3).row();
			bodyTable.add(shortDescLabel).padLeft(35).padRight(35).padBottom(30).grow();

			// 78 for the header plus 348 for the body gives the 426 that getHeight reports.
			add(headerTable).growX().height(78).row();
			add(bodyTable).growX().height(348);
			pack();

			addListener(new VisibleClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					toggle();
				}
			});
		}

		/**
		 * Starts false, which matches descLabel being hidden in the constructor; updateSelection
		 * applies the flag to the card's children.
		 */
		private boolean selected = false;

		private void updateSelection() {
			descLabel.setVisible(selected);
			iconImage.setVisible(!selected);
			separatorImage.setVisible(!selected);
			shortDescLabel.setVisible(!selected);
		}

		private void toggle() {
		    selected = !selected;

			// Clearing first drops any fade still running. Touch is saved, disabled for the 0.4
			// seconds of fading and then restored. The visibility swap runs at the midpoint, while
			// the card is fully faded out.
			clearActions();
			Touchable touchable = getTouchable();
			addAction(sequence(
				touchable(Touchable.disabled),
				fadeOut(0.2f, Interpolation.pow3In),
				run(() -> updateSelection()),
				fadeIn(0.2f, Interpolation.pow3Out),
				touchable(touchable)
			));

			// The event is posted at once, before the fade finishes and before the visible content
			// changes.
			GameApp.getInstance().getEventBus().post(new GroupNode(this)).now();
		}

	    @Override
	    public float getPrefHeight() {
	        return getHeight();
	    }

	    @Override
	    public float getPrefWidth() {
		    return getWidth();
	    }

	    /**
	     * Width and height are the constants 350 and 426, whatever size layout assigns, and the
	     * preferred sizes return them, so pack() and the parent table size the card from them.
	     */
	    @Override
	    public float getHeight() {
	        return 426;
	    }

	    @Override
	    public float getWidth() {
	        return 350;
	    }
	}
}
