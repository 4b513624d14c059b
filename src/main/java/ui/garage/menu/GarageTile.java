/*
 * Defines a clickable card for one race mode, with a gradient backdrop, mode artwork that swaps
 * between normal and disabled images, a requirements row, a title and a wrapping hint. The static
 * factory picks a subclass for each mode and then calls buildLayout. buildLayout has to run after
 * construction because it arranges the labels and images created in the constructor, together with
 * secondaryActor, which subclasses may set. GarageMode supplies the atlas icon prefix and the
 * localization keys for each mode, and resolves text through GameAssets. The card reports a fixed
 * size of 550 by 730 as both its actual and its preferred size.
 */
package ui.garage.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.button.BaseButton;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.MarqueeTable;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.ScaledWidget;
import app.ui.widgets2.SoundButton;
import app.race.tournament.ui.CountdownInfoRow;
import app.race.tournament.ui.PenaltyInfoRow;
import app.race.tournament.ui.TournamentInfoPanel;
import app.race.tournament.ui.TournamentRaceRow;

public class GarageTile extends BaseButton {
	protected float padLeft = 40;
	protected float padRight = 24;

	protected float spacing = 40;
	protected float spacingSmall = 15;

	protected float contentHeight = 70;

	protected float nameLeftPad = 26;
	protected float priceRightPad = 26;

	protected AutoSizeLabel titleLabel;
	protected AutoSizeLabel hintLabel;
	protected MarqueeTable requirementsBox;

	protected Table contentTable;

	protected SafeImage background;
	protected SafeImage upImage;
	protected SafeImage disabledImage;
	protected SafeImage requirementsBackground;
	protected SafeImage hintOverlay;
	protected Cell priceCell;
	protected Actor secondaryActor;

	public GarageTile(SoundButton.SoundButtonStyle style, GarageMode mode, TextureAtlas atlas) {
		super(style);
		titleLabel = AutoSizeLabel.createWithColor(mode.getTitleText(), GameAssets.getInstance().getRubikSemiboldItalicFont(), ColorPalette.paletteColor107, mode.getTitleWidth());

		hintLabel = AutoSizeLabel.createWithColor(mode.getHintText(), GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor095, mode.getButtonPad());
		hintLabel.setAlignment(Align.topLeft);
		hintLabel.setWrap(true);

		final AutoSizeLabel text = AutoSizeLabel.createWithColor(mode.getRequirementsText(), GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor007, mode.getButtonInset());

		final float widgetWidth = 340;
		// The requirements text sits in a fixed 340 by 36 box, and buildLayout sizes its cell from
		// exactly these dimensions.
		requirementsBox = new MarqueeTable(text, widgetWidth, 36);

		// The gradient is added as a plain child filling the button, and it is added before
		// setContent places the layout table.
		background = new SafeImage(ShaderDrawable.createGradient(Color.valueOf("D2D5DC"), Color.valueOf("E1E1E3"), 20f));
		background.setFillParent(true);
		addActor(background);

		// Region names are built from the mode's prefix plus a suffix, so NORMAL looks up
		// "button_startmenu_race_up" and "button_startmenu_race_disabled".
		upImage = new SafeImage(atlas.findRegion(mode.getIconName() + "_up"));
		upImage.setScaling(Scaling.fill);
		disabledImage = new SafeImage(atlas.findRegion(mode.getIconName() + "_disabled"));
		disabledImage.setScaling(Scaling.fill);

		requirementsBackground = new SafeImage(atlas.findRegion("requirements_bg"));
		requirementsBackground.setFillParent(true);

		// The rounded overlay is created once here but is only attached while a press is held, in
		// the touch listener.
		hintOverlay = new SafeImage(ShaderDrawable.createRoundedColor(ColorPalette.paletteColor013, 16));
		hintOverlay.setFillParent(true);
	}

	public static GarageTile create(TextureAtlas atlas, GarageMode mode) {
		final SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
		GarageTile tile;
		switch(mode) {
			case NORMAL:
				// The class names do not match the mode one to one: NORMAL builds a
				// TournamentRaceRow and TOURNAMENT builds a TournamentInfoPanel. Follow this
				// switch, not the names.
				tile = new TournamentRaceRow(style, mode, atlas);
				break;

			case CHAMPIONSHIP:
				tile = new CountdownInfoRow(style, mode, atlas);
				break;

			case TIME:
				tile = new PenaltyInfoRow(style, mode, atlas);
				break;

			case TOURNAMENT:
				tile = new TournamentInfoPanel(style, mode,atlas);
				break;

			default:
				throw new IllegalStateException("Unexpected value: " + mode);
		}

		// Layout is built only after the subclass constructor has finished, so any secondaryActor
		// set by the subclass is already in place.
		tile.buildLayout();

		return tile;
	}

	protected void buildLayout() {
		final Table table = new Table();

		// requirements row
		contentTable = new Table();
		// The backdrop is added with addActor rather than as a cell, so it fills contentTable
		// behind the cells instead of taking a layout slot.
		contentTable.addActor(requirementsBackground);
		contentTable.add(requirementsBox).expand().size(requirementsBox.getWidth(), requirementsBox.getHeight())
				.left().padLeft(nameLeftPad);
		contentTable.add(secondaryActor).right().padRight(priceRightPad);

		// foreground table
		final Table foreTable = new Table();
		// Every row gets a left pad of 40 and a right pad of 24 by default. The first row
		// overrides this with pad(0), so the requirements strip spans the full width.
		foreTable.defaults().space(30).pad(0,padLeft,0,padRight);
		foreTable.add(contentTable).pad(0).growX().height(contentHeight).row();
		foreTable.add(new ScaledWidget(titleLabel)).left().spaceBottom(15).row();
		foreTable.add(hintLabel).space(15).minHeight(60).grow().align(Align.top);

		// The image cell is kept so that setDisabled can swap its actor in place without
		// rebuilding the layout.
		priceCell = table.add(upImage).grow();
		table.row();
		table.add(foreTable).height(300).growX();
		table.pack();

		setContent(table).grow();

		addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// touchDown still returns true when disabled so this listener keeps receiving
				// touchUp, but the pressed overlay is only shown for enabled tiles.
				if (isDisabled()) {
					return true;
				}

				addActor(hintOverlay);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// The overlay is removed on every release, including releases after a disabled
				// press where it was never added.
				removeActor(hintOverlay);
			}
		});
	}

	protected void setRequirementText(String text) {
		requirementsBox.setText(text);
	}

	@Override
	public float getPrefHeight() {
		// Preferred size mirrors the fixed overrides below, so enclosing tables lay the tile out
		// at 550 by 730.
		return getHeight();
	}

	@Override
	public float getPrefWidth() {
		return getWidth();
	}

	@Override
	public void setDisabled(boolean isDisabled) {
		super.setDisabled(isDisabled);

		if(isDisabled) {
			priceCell.setActor(disabledImage);
		} else {
			priceCell.setActor(upImage);
		}
	}

	protected void update() {
		throw null;
	}

	@Override
	public float getHeight() {
		return 730;
	}

	@Override
	public float getWidth() {
		return 550;
	}

	public enum GarageMode {
		NORMAL("button_startmenu_race", "L_RACE_MENU_NORMAL", "L_RACE_MENU_NORMAL_HINT", "L_RACE_MENU_NORMAL_REQ"),
		CHAMPIONSHIP("button_startmenu_top", "L_RACE_MENU_CHAMPIONSHIP", "L_RACE_MENU_CHAMPIONSHIP_HINT", "L_RACE_MENU_CHAMPIONSHIP_REQ"),
		TIME("button_startmenu_time", "L_RACE_MENU_TIME", "L_RACE_MENU_TIME_HINT", "L_RACE_MENU_INFO_TIME_TRY"),
		TOURNAMENT("button_startmenu_tournament", "L_RACE_MENU_TOURNAMENT", "L_RACE_MENU_TOURNAMENT_HINT", "L_RACE_MENU_TOURNAMENT_TIME_TO_START");

		private final String iconName;
		private final String titleKey;
		private final String hintKey;
		private final String requirementsKey;
		/**
		 * These sizes are field initializers rather than constructor arguments, so all four modes
		 * share a title width of 50, a pad of 24 and an inset of 26.
		 */
		private final float titleWidth = 50;
		private final float buttonPad = 24;
		private final float buttonInset = 26;

		GarageMode(String iconName, String titleKey, String hintKey, String requirementsKey) {
			this.iconName = iconName;
			this.titleKey = titleKey;
			this.hintKey = hintKey;
			this.requirementsKey = requirementsKey;
		}

		public String getHintText() {
			// The text is looked up on every call, so callers get whatever string GameAssets holds
			// at that moment.
			return GameAssets.getInstance().getString(hintKey);
		}

		public String getTitleText() {
			return GameAssets.getInstance().getString(titleKey);
		}

		public String getIconName() {
			return iconName;
		}

		public String getRequirementsText() {
			return GameAssets.getInstance().getString(requirementsKey);
		}

		public float getButtonPad() {
			return buttonPad;
		}

		public float getTitleWidth() {
			return titleWidth;
		}

		public float getButtonInset() {
			return buttonInset;
		}
	}
}
