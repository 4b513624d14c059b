/*
 * Shows two integer counters, each right-aligned beside its own icon and stacked in a fixed 230 by
 * 75 table. The displayed numbers live in shownX (money) and shownY (dollars). setValuesAnimated
 * shows the first values directly. Later changes start an IntArrayAction, which reads getValues
 * and writes intermediate values through setValues, then applyValues, then onVisibilityChanged.
 * That method rewrites label text only while the bar is visible. reset cancels any tween and
 * zeroes both counters. The bar's width collapses to 0 when it is hidden or inactive.
 */
package ui.resource.view;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import i.b.c.r0.y0.c.gated.VisibilityGatedActor;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.ScaledWidget;
import app.ui.widgets2.ScalingContainer;
import app.ui.widgets2.SoundButton;
import app.game.core.GameUtils;
import app.tween.IntArrayAccessor;
import app.tween.IntArrayAction;

public class CurrencyBar extends VisibilityGatedActor implements IntArrayAccessor {
	
	private final SafeImage moneyIcon;
	private final SafeImage dollarIcon;
	private final AutoSizeLabel moneyLabel;
	private final AutoSizeLabel dollarLabel;
	
	/**
	 * Becomes true on the first setValuesAnimated call with differing values, and reset does not
	 * clear it, so after a reset later values animate up from 0.
	 */
	private boolean initialized;
	/**
	 * Current displayed values, overwritten on every frame of a running tween.
	 */
	private int shownX = 0;
	private int shownY = 0;

	public CurrencyBar(TextureAtlas atlas, SoundButton.SoundButtonStyle style) {
		super(style);
		
		moneyIcon = new SafeImage(atlas.findRegion("icon_money_active_30px"));
		dollarIcon = new SafeImage(atlas.findRegion("icon_dollar_active_30px"));
		
		moneyLabel = AutoSizeLabel.createWithColor("0", GameAssets.getInstance().getRubikMediumFont(), 
				ColorPalette.paletteColor191, 22.0f);
		
		ScalingContainer moneyContainer = new ScaledWidget(moneyLabel);
		moneyContainer.setAlign(Align.right);
		
		dollarLabel = AutoSizeLabel.createWithColor("0", GameAssets.getInstance().getRubikMediumFont(), 
				ColorPalette.paletteColor189, 22.0f);
		
		ScalingContainer dollarContainer = new ScaledWidget(dollarLabel);
		dollarContainer.setAlign(Align.right);
		
		Table tb = new Table();
		
		Table moneyTable = new Table();
		moneyTable.add(moneyContainer).growX().right();
		moneyTable.add(moneyIcon).padLeft(14);
		
		Table dollarTable = new Table();
		dollarTable.add(dollarContainer).growX().right();
		dollarTable.add(dollarIcon).padLeft(14);
		
		tb.add(moneyTable).padRight(12).padBottom(10).growX().bottom().row();
		tb.add(dollarTable).padRight(12).growX().top();
		tb.setSize(230, 75f);
		// The table sits at a fixed offset inside the 276-wide bar reported by getWidth.
		tb.setPosition(40, 12);
		addActor(tb);
		
		setTouchable(Touchable.enabled);
	}
	
	private void applyValues(int money, int dollars) {
		// Text is reformatted only when a value actually changes, not on every tween frame.
		if (shownX != money || shownY != dollars) {
			shownX = money;
			shownY = dollars;
			onVisibilityChanged();
		}
	}
	
	public static CurrencyBar create(TextureAtlas atlas) {
		SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
		style.up = new NinePatchDrawable(atlas.createPatch("clear_bg"));
		return new CurrencyBar(atlas, style);
	}
	
	@Override
	protected void onVisibilityChanged() {
		if (isVisible()) {
			// While hidden, the labels keep their old text; the stored values are applied the next
			// time this runs while visible.
			moneyLabel.setText(GameUtils.formatGrouped(shownX));
			dollarLabel.setText(GameUtils.formatGrouped(shownY));
		}
	}
	
	@Override
	public void reset() {
		// The running tween is cancelled first so it cannot write non-zero values back after the
		// reset.
		clearActions();
		shownX = 0;
		shownY = 0;
		moneyLabel.setText("0");
		dollarLabel.setText("0");
	}
	
	public void animateTo(int moneyEff, int dollarsEff) {
		// The target is the current value plus the delta; for example, shown 100 with a delta of
		// 150 tweens to 250 over 1 second, easing out with exp5Out.
		addAction(IntArrayAction.create(new int[] {shownX + moneyEff, shownY + dollarsEff}, 1f, Interpolation.exp5Out));
	}
	
	public void setValuesAnimated(int x, int y) {
		if (shownX != x || shownY != y) {
			
			// the first values are shown at once, later changes are animated
			if (!initialized) {
				initialized = true;
				shownX = x;
				shownY = y;
				onVisibilityChanged();
			} else {
				// Cancelling the old tween lets the new one start from whatever intermediate
				// values are currently shown.
				clearActions();
				// The deltas are taken against the shown values, so animateTo adds them back and
				// lands exactly on x and y.
				animateTo(x - shownX, y - shownY);
			}
		}
	}
	
	@Override
	public float getPrefHeight() {
		return getHeight();
	}
	
	@Override
	public float getPrefWidth() {
		return getWidth();
	}
	
	@Override
	public float getWidth() {
		// Reporting 0 when hidden or inactive makes parent layouts give the bar no space.
		return isVisible() && getActive() ? 276 : 0;
	}
	
	@Override
	public float getHeight() {
		return 100;
	}
	
	@Override
	public int[] getValues() {
		// Returns a fresh two-element array in the order money, dollars, matching setValues.
		return new int[] {shownX, shownY};
	}
	
	@Override
	public void setValues(int[] values) {
		// Expects at least two elements: index 0 is money and index 1 is dollars.
		applyValues(values[0], values[1]);
	}
}
