/*
 * Builds a comparison table of the player's and the opponent's race stats: a header row and four
 * stat rows (user time, 0-100, 0-200, finish speed), each of three cells. The public setters pass
 * each pair of values through applyValues(), which writes text and units and colors the better and
 * worse cell. show(delay) makes the widget visible and then runs playIntro(), which reveals the
 * rows one by one with a click sound while a shine and an overlay fade in; hide() fades everything
 * out, while reset() hides it at once. The shine and overlay are free actors inside the inner
 * table, so layout() sizes them from that table.
 */
package app.race.result;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.audio2.ManagedSound;
import app.race.result.RaceResultWidget.ResultCell;
import app.ui.widgets2.drawable.ShaderDrawable;

public class VersusResultWidget extends Table {
	/**
	 * Field initializers run before the constructor body, so the shine and background images
	 * already exist when the constructor attaches them.
	 */
	private TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
	private Image shineImage = new Image(atlas.createPatch("finish_table_bg_shine"));
	private Image background = new Image(new ShaderDrawable(ColorPalette.paletteColor281));
	private RaceResultRow headerRow;
	private RaceResultRow userTimeRow;
	private RaceResultRow zeroToHundredRow;
	private RaceResultRow zeroToTwoHundredRow;
	private RaceResultRow finishSpeedRow;
	private ResultCell userTimeEnemy;
	private ResultCell userTimeYour;
	private ResultCell zeroToHundredEnemy;
	private ResultCell zeroToTwoHundredEnemy;
	private ResultCell finishSpeedEnemy;
	private ResultCell zeroToHundredYour;
	private ResultCell zeroToTwoHundredYour;
	private ResultCell finishSpeedYour;
	private Table table;
	private Image overlayImage;

	/**
	 * One table row of three cells with a fixed 1009 by 91 size; it starts hidden at zero alpha so
	 * animateIn() can fade it in.
	 */
	public static class RaceResultRow extends Table {
		private ResultCell primaryValue;
		private ResultCell yourValue;
		private ResultCell enemyValue;
		private ManagedSound clickSound;

		public RaceResultRow() {
			this.primaryValue = new ResultCell();
			this.yourValue = new ResultCell();
			this.enemyValue = new ResultCell();
			// The column widths 415, 291 and 291 plus 2 units of padding on each side of every
			// cell add up to 1009, the width getWidth() reports.
			this.add(this.primaryValue).width(415.0f).growY().pad(0.0f, 2.0f, 0.0f, 2.0f);
			this.add(this.yourValue).width(291.0f).growY().fillX().pad(0.0f, 2.0f, 0.0f, 2.0f);
			this.add(this.enemyValue).width(291.0f).growY().fillX().pad(0.0f, 2.0f, 0.0f, 2.0f);
			this.setVisible(false);
			this.getColor().a = 0.0f;
			this.clickSound = GameApp.getInstance().getSound("sounds/gnrl_button_click_v3.mp3");
		}

		private void playClick() {
			this.clickSound.play();
		}

		public ResultCell getPrimaryValue() {
			return this.primaryValue;
		}

		public ResultCell getYourValue() {
			return this.yourValue;
		}

		public ResultCell getEnemyValue() {
			return this.enemyValue;
		}

		/**
		 * Width and height are hard-coded, so the preferred size and any layout reading them see
		 * 91 by 91... rather, 1009 by 91, whatever size was set on the row.
		 */
		@Override
		public float getHeight() {
			return 91.0f;
		}

		@Override
		public float getWidth() {
			return 1009.0f;
		}

		@Override
		public float getPrefHeight() {
			return this.getHeight();
		}

		@Override
		public float getPrefWidth() {
			return this.getWidth();
		}

		public void hide() {
			this.clearActions();
			this.setVisible(false);
			this.getColor().a = 0.0f;
		}

		/**
		 * Used only on the header row: every bar takes color 057 and every header label takes
		 * color 063 and the Ubuntu medium font.
		 */
		public void applyStyle() {
			this.primaryValue.setBarColor(ColorPalette.paletteColor057);
			this.yourValue.setBarColor(ColorPalette.paletteColor057);
			this.enemyValue.setBarColor(ColorPalette.paletteColor057);
			this.primaryValue.getHeaderLabel().setColor(ColorPalette.paletteColor063);
			this.yourValue.getHeaderLabel().setColor(ColorPalette.paletteColor063);
			this.enemyValue.getHeaderLabel().setColor(ColorPalette.paletteColor063);
			this.primaryValue.getHeaderLabel().getStyle().font = GameAssets.getInstance().getUbuntuMediumFont();
			this.yourValue.getHeaderLabel().getStyle().font = GameAssets.getInstance().getUbuntuMediumFont();
			this.enemyValue.getHeaderLabel().getStyle().font = GameAssets.getInstance().getUbuntuMediumFont();
		}

		/**
		 * Clearing actions first stops an earlier fade from overlapping; after the delay the click
		 * plays and the row fades to full alpha with a sine curve.
		 */
		public void animateIn(final float delay, final float duration) {
			this.clearActions();
			this.setVisible(true);
			this.addAction(
					Actions.sequence(
							Actions.delay(delay),
							Actions.run(() -> this.playClick()),
							Actions.alpha(1.0f, duration, Interpolation.sine)
					)
			);
		}
	}

	/**
	 * Time pairs get seconds and setTimeValue, other pairs km/h and setSpeedValue. Values within
	 * 1e-4 of each other get neutral color 057 on all four labels. Otherwise the smaller value's
	 * cell takes the first color: with invertColors true, your 12.3 against 12.5 gives your cell
	 * 018 and the enemy's 147; with it false the smaller cell gets 147.
	 */
	private void applyValues(final float yourValue, final float enemyValue, final ResultCell yourCell, final ResultCell enemyCell, final boolean invertColors, final boolean setTimeValue) {
		String unitText;
		if (setTimeValue) {
			unitText = GameAssets.getInstance().getString("L_PROPERTY_UNIT_SEC");
			yourCell.setTimeValue(yourValue);
			yourCell.setUnitText(unitText);
			enemyCell.setTimeValue(enemyValue);
			enemyCell.setUnitText(unitText);
		} else {
			unitText = GameAssets.getInstance().getString("L_PROPERTY_UNIT_KMH");
			yourCell.setSpeedValue(yourValue);
			yourCell.setUnitText(unitText);
			enemyCell.setSpeedValue(enemyValue);
			enemyCell.setUnitText(unitText);
		}
		if (MathUtils.isEqual(yourValue, enemyValue, 1.0E-4f)) {
			yourCell.getValueLabel().getStyle().fontColor = ColorPalette.paletteColor057;
			yourCell.getUnitLabel().getStyle().fontColor = ColorPalette.paletteColor057;
			enemyCell.getValueLabel().getStyle().fontColor = ColorPalette.paletteColor057;
			enemyCell.getUnitLabel().getStyle().fontColor = ColorPalette.paletteColor057;
			return;
		}
		final Color greenColor = invertColors ? ColorPalette.paletteColor018 : ColorPalette.paletteColor147;
		final Color redColor = invertColors ? ColorPalette.paletteColor147 : ColorPalette.paletteColor018;
		// Ties were handled above, so this else branch covers only a larger value of yours.
		if (yourValue < enemyValue) {
			yourCell.getValueLabel().getStyle().fontColor = greenColor;
			yourCell.getUnitLabel().getStyle().fontColor = greenColor;
			enemyCell.getValueLabel().getStyle().fontColor = redColor;
			enemyCell.getUnitLabel().getStyle().fontColor = redColor;
		} else {
			yourCell.getValueLabel().getStyle().fontColor = redColor;
			yourCell.getUnitLabel().getStyle().fontColor = redColor;
			enemyCell.getValueLabel().getStyle().fontColor = greenColor;
			enemyCell.getUnitLabel().getStyle().fontColor = greenColor;
		}
	}

	/**
	 * Besides the rows, this also hides the overlay, so the next intro fades it in from zero.
	 */
	private void hideAll() {
		this.headerRow.hide();
		this.userTimeRow.hide();
		this.zeroToHundredRow.hide();
		this.zeroToTwoHundredRow.hide();
		this.finishSpeedRow.hide();
		this.overlayImage.setVisible(false);
		this.overlayImage.getColor().a = 0.0f;
	}

	/**
	 * Rows start 0.2 seconds apart, from 0.2 to 1.0, each fading for 0.4 seconds; the shine climbs
	 * to 0.3 alpha over 1.5 seconds.
	 */
	private void playIntro() {
		this.shineImage.addAction(Actions.alpha(0.3f, 1.5f, Interpolation.exp5In));
		this.headerRow.animateIn(0.2f, 0.4f);
		this.userTimeRow.animateIn(0.4f, 0.4f);
		this.zeroToHundredRow.animateIn(0.6f, 0.4f);
		this.zeroToTwoHundredRow.animateIn(0.8f, 0.4f);
		this.finishSpeedRow.animateIn(1.0f, 0.4f);
		// The overlay turns visible as the last row starts and fades in over 0.2 seconds.
		this.overlayImage.addAction(
				Actions.sequence(
						Actions.delay(1.0f),
						Actions.visible(true),
						Actions.fadeIn(0.2f, Interpolation.exp5In)
				)
		);
	}

	/**
	 * Instant counterpart of hide(): no fade, widget and shine at zero alpha, and every row
	 * hidden.
	 */
	public void reset() {
		this.clearActions();
		this.getColor().a = 0.0f;
		this.setVisible(false);
		this.shineImage.clearActions();
		this.shineImage.getColor().a = 0.0f;
		this.headerRow.hide();
		this.userTimeRow.hide();
		this.zeroToHundredRow.hide();
		this.zeroToTwoHundredRow.hide();
		this.finishSpeedRow.hide();
	}

	/**
	 * The widget and shine fade out over half a second, then the rows and overlay are hidden so a
	 * later show() starts from blank rows.
	 */
	public void hide() {
		this.clearActions();
		this.shineImage.clearActions();
		this.shineImage.addAction(Actions.alpha(0.0f, 0.5f));
		this.addAction(
				Actions.sequence(
						Actions.fadeOut(0.5f, Interpolation.sine),
						Actions.run(() -> this.hideAll()),
						Actions.hide()
				)
		);
	}

	public void setHeaderTimes(final float yourTime, final float enemyTime) {
		// Only user time passes invertColors true; the 0-100, 0-200 and speed setters pass false.
		this.applyValues(yourTime, enemyTime, this.userTimeYour, this.userTimeEnemy, true, true);
	}

	public void setSpeeds(final float yourSpeed, final float enemySpeed) {
		this.applyValues(yourSpeed, enemySpeed, this.finishSpeedYour, this.finishSpeedEnemy, false, false);
	}

	@Override
	public void layout() {
		super.layout();
		// The shine reaches 60 units past each table edge; five rows of 91 plus 4 padding give a
		// table 1009 by 475, so the shine is 1129 by 595.
		this.shineImage.setBounds(-60.0f, -60.0f, this.table.getWidth() + 120.0f, this.table.getHeight() + 120.0f);
		this.overlayImage.setBounds(0.0f, 0.0f, this.table.getWidth(), this.table.getHeight());
	}

	public VersusResultWidget() {
		this.background.getColor().a = 0.4f;
		this.background.setFillParent(true);
		this.addActor(this.background);
		(this.headerRow = new RaceResultRow()).getPrimaryValue().setHeaderText(GameAssets.getInstance().getString("L_RACE_RESULT_WIDGET_RESULT"), 8);
		this.headerRow.getYourValue().setHeaderText(GameAssets.getInstance().getString("L_RACE_RESULT_WIDGET_YOUR"), 1);
		this.headerRow.getEnemyValue().setHeaderText(GameAssets.getInstance().getString("L_RACE_RESULT_WIDGET_ENEMY"), 1);
		this.headerRow.applyStyle();
		this.headerRow.getPrimaryValue().setUnitText(null);
		(this.userTimeRow = new RaceResultRow()).getPrimaryValue().setHeaderText(GameAssets.getInstance().getString("L_RACE_RESULT_WIDGET_USER_TIME"), 8);
		this.userTimeRow.getPrimaryValue().setUnitText(null);
		(this.zeroToHundredRow = new RaceResultRow()).getPrimaryValue().setHeaderText(GameAssets.getInstance().getString("L_RACE_RESULT_WIDGET_0-100"), 8);
		this.zeroToHundredRow.getPrimaryValue().setUnitText(null);
		(this.zeroToTwoHundredRow = new RaceResultRow()).getPrimaryValue().setHeaderText(GameAssets.getInstance().getString("L_RACE_RESULT_WIDGET_0-200"), 8);
		this.zeroToTwoHundredRow.getPrimaryValue().setUnitText(null);
		(this.finishSpeedRow = new RaceResultRow()).getPrimaryValue().setHeaderText(GameAssets.getInstance().getString("L_RACE_RESULT_WIDGET_FINSPEED"), 8);
		this.finishSpeedRow.getPrimaryValue().setUnitText(null);
		// Only the user-time row gets bar color 283 on its cells.
		this.userTimeRow.getPrimaryValue().setBarColor(ColorPalette.paletteColor283);
		this.userTimeRow.getYourValue().setBarColor(ColorPalette.paletteColor283);
		this.userTimeRow.getEnemyValue().setBarColor(ColorPalette.paletteColor283);
		this.userTimeEnemy = this.userTimeRow.getEnemyValue();
		this.zeroToHundredEnemy = this.zeroToHundredRow.getEnemyValue();
		this.zeroToTwoHundredEnemy = this.zeroToTwoHundredRow.getEnemyValue();
		this.finishSpeedEnemy = this.finishSpeedRow.getEnemyValue();
		this.userTimeYour = this.userTimeRow.getYourValue();
		this.zeroToHundredYour = this.zeroToHundredRow.getYourValue();
		this.zeroToTwoHundredYour = this.zeroToTwoHundredRow.getYourValue();
		this.finishSpeedYour = this.finishSpeedRow.getYourValue();
		(this.table = new Table()).addActor(this.shineImage);
		this.overlayImage = new Image(new ShaderDrawable(ColorPalette.paletteColor063));
		this.overlayImage.setVisible(false);
		this.overlayImage.getColor().a = 0.0f;
		this.table.addActor(this.overlayImage);
		this.table.add(this.headerRow).pad(2.0f, 0.0f, 2.0f, 0.0f).row();
		this.table.add(this.userTimeRow).pad(2.0f, 0.0f, 2.0f, 0.0f).row();
		this.table.add(this.zeroToHundredRow).pad(2.0f, 0.0f, 2.0f, 0.0f).row();
		this.table.add(this.zeroToTwoHundredRow).pad(2.0f, 0.0f, 2.0f, 0.0f).row();
		this.table.add(this.finishSpeedRow).pad(2.0f, 0.0f, 2.0f, 0.0f).row();
		// The inner table keeps its preferred size and is centered in the space this widget gives
		// it.
		this.add(this.table).expand().center().row();
	}

	public void setZeroToHundredTimes(final float yourTime, final float enemyTime) {
		this.applyValues(yourTime, enemyTime, this.zeroToHundredYour, this.zeroToHundredEnemy, false, true);
	}

	public void setZeroToTwoHundredTimes(final float yourTime, final float enemyTime) {
		this.applyValues(yourTime, enemyTime, this.zeroToTwoHundredYour, this.zeroToTwoHundredEnemy, false, true);
	}

	/**
	 * After the delay the widget's alpha jumps to 1 at once; the rows stay hidden until
	 * playIntro() fades them in one by one.
	 */
	public void show(final float delay) {
		this.clearActions();
		this.getColor().a = 0.0f;
		this.setVisible(true);
		this.shineImage.clearActions();
		this.shineImage.getColor().a = 0.0f;
		this.addAction(
				Actions.sequence(
						Actions.delay(delay),
						Actions.alpha(1.0f),
						Actions.run(() -> this.playIntro())
				)
		);
	}
}
