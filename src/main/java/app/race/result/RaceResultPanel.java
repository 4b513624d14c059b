/*
 * Shows a race result on a semi-transparent gradient panel that holds one ResultBody, which stacks
 * a ResultTitle heading (win, draw or lost text with shine and laurel images) above a RewardPanel
 * chart. Callers run show() first, which fades the panel in and blanks the body, then showResult()
 * once the award is known. ResultBody fades in only the parts whose setup reports there is
 * something to show. The body is a free actor rather than a layout cell, so the panel's layout()
 * sizes it to fill the panel.
 */
package app.race.result;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.ui.selector.RewardPanel;
import app.ui.selector.RewardPanel.RevealMode;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.AutoSizeLabel.AutoSizeLabelStyle;
import app.ui.widgets2.Callback;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.drawable.ShaderDrawable;
import i.b.d.i0.award.RaceAward;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RaceResultPanel extends Table {
	private final List<ResultBody> bodies;
	private ResultBody body;
	
	public RaceResultPanel() {
		// Both gradient stops are set to alpha 0.9 so whatever lies behind the panel shows through
		// slightly.
		final Color topColor = Color.valueOf("26223E");
		topColor.a = 0.9f;
		final Color bottomColor = Color.valueOf("5F6B79");
		bottomColor.a = 0.9f;
		this.setBackground(ShaderDrawable.createGradient(topColor, bottomColor, 0.0f));
		this.body = new ResultBody();
		this.bodies = new ArrayList<ResultBody>();
		// The body is added with addActor rather than add(), so the table gives it no cell;
		// layout() sets its size instead.
		this.addActor(this.body);
	}
	
	/**
	 * Leaves the panel hidden at zero alpha so the next show() fades in from fully transparent;
	 * every body in the list is detached with its pending actions dropped, and the list is
	 * emptied.
	 */
	public void clearBodies() {
		this.clearActions();
		this.getColor().a = 0.0f;
		this.setVisible(false);
		for (final ResultBody body : this.bodies) {
			body.clearActions();
			this.removeActor(body);
		}
		this.bodies.clear();
	}
	
	/**
	 * The title and chart are hidden and the chart cleared before the fade, so the previous result
	 * does not flash while the panel fades in.
	 */
	public void show(final Callback callback) {
		this.clearActions();
		this.setVisible(true);
		this.body.hide();
		this.body.chart.clear();
		// The panel fades from its current alpha to 1 over one second, and only then runs the
		// callback; a null callback is skipped.
		this.addAction(Actions.sequence(Actions.alpha(1.0f, 1.0f), Actions.run(() -> {
				if (callback != null) {
					callback.execute();
				}
			}))
		);
	}
	
	/**
	 * The callback goes on to the chart's show(), so the chart decides when it fires.
	 */
	public void showResult(final RaceAward raceAward, final Callback callback) {
		this.body.show(raceAward, callback);
		this.body.pack();
	}
	
	@Override
	public void layout() {
		super.layout();
		// Runs after super.layout() so the body tracks the panel's final size on every layout
		// pass.
		this.body.setSize(this.getWidth(), this.getHeight());
	}
	
	/**
	 * Heading for the result: a title label with a fixed hint line below it, plus shine and laurel
	 * images that applyResult() switches on or off per outcome.
	 */
	private static class ResultTitle extends Table {
		private final SafeImage greenShine;
		private final SafeImage redShine;
		private final SafeImage leftFlag;
		private final SafeImage rightFlag;
		private final String winText;
		private final String lostText;
		private final String drawText;
		private final AutoSizeLabelStyle titleStyle;
		private final AutoSizeLabel titleLabel;
		
		public ResultTitle() {
			final TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Race.pack");
			this.greenShine = new SafeImage(atlas.findRegion("green_shine"));
			// The green shine gets a fixed size, while the red shine is scaled to four times its
			// region size.
			this.greenShine.setSize(2320.0f, 1680.0f);
			this.greenShine.setVisible(false);
			this.redShine = new SafeImage(atlas.findRegion("red_shine"));
			this.redShine.setSize(this.redShine.getWidth() * 4.0f, this.redShine.getHeight() * 4.0f);
			this.redShine.setVisible(false);
			// Each side gets its own TextureRegion copy so flipping the right one horizontally
			// does not also mirror the left.
			final TextureRegion leftRegion = new TextureRegion(atlas.findRegion("lavr"));
			final TextureRegion rightRegion = new TextureRegion(atlas.findRegion("lavr"));
			rightRegion.flip(true, false);
			this.leftFlag = new SafeImage(leftRegion);
			this.leftFlag.setSize(this.leftFlag.getWidth() * 2.0f, this.leftFlag.getHeight() * 2.0f);
			this.leftFlag.setVisible(false);
			this.rightFlag = new SafeImage(rightRegion);
			this.rightFlag.setSize(this.rightFlag.getWidth() * 2.0f, this.rightFlag.getHeight() * 2.0f);
			this.rightFlag.setVisible(false);
			this.winText = StringUtils.translateUpper(GameAssets.getInstance(), "L_RACE_RESULT_WIDGET_WIN");
			this.lostText = StringUtils.translateUpper(GameAssets.getInstance(), "L_RACE_RESULT_WIDGET_LOST");
			this.drawText = StringUtils.translateUpper(GameAssets.getInstance(), "L_RACE_RESULT_WIDGET_DRAW");
			this.titleStyle = new AutoSizeLabelStyle();
			this.titleStyle.font = GameAssets.getInstance().getRubikSemiboldItalicFont();
			this.titleStyle.baseSize = 72.0f;
			this.titleStyle.fontColor = ColorPalette.paletteColor020;
			this.titleLabel = AutoSizeLabel.createEmpty(this.titleStyle);
			this.titleLabel.setAlignment(1);
			final AutoSizeLabel hintLabel = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_RACE_RESULT_WIDGET_HINT"), GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor009, 30.0f);
			final Table labelsTable = new Table();
			labelsTable.add(this.titleLabel).row();
			labelsTable.add(hintLabel).padTop(20.0f);
			this.add(labelsTable).grow();
			this.addActor(this.leftFlag);
			this.addActor(this.rightFlag);
			// Children draw in the order added, so the shines are drawn over the flags and both
			// are drawn over the label table.
			this.addActor(this.greenShine);
			this.addActor(this.redShine);
		}
		
		/**
		 * Returns false only for NONE, leaving text and images untouched so the caller skips
		 * fading the title in. WIN and DRAW differ only in text; LOST uses palette color 149, the
		 * red shine and no flags.
		 */
		public boolean applyResult(final RaceAward raceAward) {
			raceAward.getType();
			switch (raceAward.getResult()) {
				case WIN: {
					this.titleLabel.setText("" + this.winText);
					this.titleStyle.fontColor = ColorPalette.paletteColor020;
					this.greenShine.setVisible(true);
					this.redShine.setVisible(false);
					this.leftFlag.setVisible(true);
					this.rightFlag.setVisible(true);
					break;
				}
				case DRAW: {
					this.titleLabel.setText(this.drawText);
					this.titleStyle.fontColor = ColorPalette.paletteColor020;
					this.greenShine.setVisible(true);
					this.redShine.setVisible(false);
					this.leftFlag.setVisible(true);
					this.rightFlag.setVisible(true);
					break;
				}
				case LOST: {
					this.titleLabel.setText(this.lostText);
					this.titleStyle.fontColor = ColorPalette.paletteColor149;
					this.greenShine.setVisible(false);
					this.redShine.setVisible(true);
					this.leftFlag.setVisible(false);
					this.rightFlag.setVisible(false);
					break;
				}
				case NONE: {
					return false;
				}
				default:
					break;
			}
			// fontColor was changed on the style object, so it is set on the label again to apply
			// the new color.
			this.titleLabel.setStyle(this.titleStyle);
			return true;
		}
		
		@Override
		public void layout() {
			super.layout();
			final float w = this.getWidth();
			this.getHeight();
			// Both flags sit at y 130 and hang 10 units past their side edge; with a 580-wide
			// title and a 100-wide flag, the right flag lands at x 490.
			this.leftFlag.setPosition(-10.0f, 130.0f);
			this.rightFlag.setPosition(w - this.rightFlag.getWidth() + 10.0f, 130.0f);
		}
	}
	
	/**
	 * Stacks the title in a fixed 580 by 418 cell above the reward chart and reveals each part
	 * with a half-second fade.
	 */
	private static class ResultBody extends Table {
		private final RewardPanel chart;
		private final ResultTitle title;
		private final Cell chartCell;
		
		public ResultBody() {
			this.chart = new RewardPanel();
			this.title = new ResultTitle();
			this.top();
			this.add(this.title).growX().size(580.0f, 418.0f).row();
			// The chart cell's height is read once from the chart's height at construction.
			this.chartCell = this.add(this.chart).growX().height(this.chart.getHeight()).top().left();
			this.padBottom(3.0f);
		}
		
		/**
		 * Actions are cleared first so a running fade-in cannot raise the alpha again after
		 * hiding.
		 */
		private void hideChart() {
			this.chart.clearActions();
			this.chart.setVisible(false);
			this.chart.getColor().a = 0.0f;
		}
		
		private void hideTitle() {
			this.title.clearActions();
			this.title.setVisible(false);
			this.title.getColor().a = 0.0f;
		}
		
		private void hide() {
			this.hideTitle();
			this.hideChart();
		}
		
		private void showChart() {
			this.chart.clearActions();
			this.chart.setVisible(true);
			this.chart.addAction(Actions.alpha(1.0f, 0.5f));
		}
		
		/**
		 * Fades from the alpha left by hide(), normally 0, to 1 over half a second.
		 */
		private void showTitle() {
			this.title.setVisible(true);
			this.title.clearActions();
			this.title.addAction(Actions.alpha(1.0f, 0.5F));
		}
		
		/**
		 * Each part fades in only when its setup returns true; the chart receives the drop box,
		 * experience and callback with the RACE reveal mode.
		 */
		public void show(final RaceAward raceAward, final Callback callback) {
			if (this.title.applyResult(raceAward)) {
				this.showTitle();
			}
			if (this.chart.show(raceAward.getDropbox(), raceAward.getExp(), callback, RevealMode.RACE)) {
				this.showChart();
			}
			this.pack();
		}
	}
}
