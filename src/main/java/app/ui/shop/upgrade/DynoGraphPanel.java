/*
 * A text table shows peak torque, peak power and the RPM step of a current PowerCurve, each with
 * its difference from an optional comparison curve. Callers set the two curves and then call
 * update, and no labels change until update runs. The rows form a two-column grid: torque and RPM
 * on top, power below with an empty cell beside it.
 */
package app.ui.shop.upgrade;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.car2.PowerCurve;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.game.core.GameUtils;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

public class DynoGraphPanel extends Table {
	private PowerCurve current;
	private PowerCurve compare;
	private DynoRow torqueRow;
	private DynoRow horsepowerRow;
	private DynoRow rpmRow;
	
	public DynoGraphPanel() {
		GameAssets game = GameAssets.getInstance();
		
		torqueRow = new DynoRow(game.getString("L_SHOP_ENGINE_GRAPH_CURRENT_TQ"), game.getString("L_SHOP_UNIT_DYNO_TQ"));
		horsepowerRow = new DynoRow(game.getString("L_SHOP_ENGINE_GRAPH_CURRENT_HP"), game.getString("L_SHOP_UNIT_DYNO_HP"));
		rpmRow = new DynoRow(game.getString("L_SHOP_ENGINE_GRAPH_CURRENT_RPM"), game.getString("L_SHOP_UNIT_DYNO_RPM"));
		// uniform gives every cell the same size, so the two columns line up.
		defaults().uniform().expandX().space(16);
		pad(30, 40, 16, 40);
		add(torqueRow).left();
		add(rpmRow).right().row();
		add(horsepowerRow).left();
		add().right();
	}

	public void setCurrent(PowerCurve current) {
		this.current = current;
	}
	
	public void setCompare(PowerCurve compare) {
		this.compare = compare;
	}
	
	/**
	 * With no current curve the labels keep their previous text. Deltas are compare minus current:
	 * torque 300 against 320 shows (+20.0) in green. Without a compare curve, every delta is 0 and
	 * hidden.
	 */
	public void update() {
		PowerCurve unit1 = current;
		if(unit1 == null) return;

		float torque1 = unit1.getPeakTorque();
		float power1 = unit1.getPeakPowerValue();
		int rpm1 = unit1.getRpmStep();
		PowerCurve unit2 = compare;
		float dPower = 0;
		float dTorque = 0;
		int dRpm = 0;
		if(unit2 != null) {
			float torque2 = unit2.getPeakTorque();
			float power2 = unit2.getPeakPowerValue();

			dTorque = torque2 - torque1;
			dPower = power2 - power1;
			dRpm = unit2.getRpmStep() - rpm1;
		}
		torqueRow.setFloatValues(torque1, dTorque);
		horsepowerRow.setFloatValues(power1, dPower);
		rpmRow.setIntValues(rpm1,  dRpm);
	}
	
	/**
	 * One row shows the name, the bracketed delta, the value and the unit, over a 3-unit rule
	 * across all four columns, at a fixed 600 by 52.
	 */
	private static class DynoRow extends Table {
		private AutoSizeLabel nameLabel;
		private AutoSizeLabel targetLabel; // measurement
		private AutoSizeLabel currentLabel; // current value
		private AutoSizeLabel deltaLabel; // difference in brackets
		
		public DynoRow(String name, String measurement) {
			GameAssets game = GameAssets.getInstance();
			DistanceFieldFont font = game.getRubikMediumFont();
			Color black = ColorPalette.paletteColor007;
			this.nameLabel = AutoSizeLabel.createWithColor(name, font, black, 23);
			this.targetLabel = AutoSizeLabel.createWithColor(measurement, game.getRubikRegularFont(), black, 23);
			this.currentLabel = AutoSizeLabel.createEmptyWithColor(game.getRubikMediumFont(), black, 23);
			this.deltaLabel = AutoSizeLabel.createEmptyWithColor(game.getRubikMediumFont(), black, 23);
			defaults().space(16);
			add(nameLabel).expandX().left();
			add(deltaLabel);
			add(currentLabel);
			add(targetLabel).row();
			add(new SafeImage(new ShaderDrawable(ColorPalette.paletteColor167))).colspan(4).growX().height(3f);
		}

		private Color negativeColor = Color.valueOf("d6716d");
		private Color positiveColor = Color.valueOf("65b063");
		
		/**
		 * A delta of 150 shows "(+150)" in green. A delta of -150 shows "(-150)" in red, because
		 * the minus sign comes from the number itself. A delta of 0 hides the label.
		 */
		public void setIntValues(int currentVal, int dValue) {
			deltaLabel.setVisible(dValue != 0);
			currentLabel.setText("" + currentVal);
			Label.LabelStyle style = deltaLabel.getStyle();
			style.fontColor = dValue > 0 ? positiveColor : negativeColor;
			deltaLabel.setStyle(style);
			deltaLabel.setText((dValue > 0 ? "(+" : "(") + dValue + ")");
		}

		/**
		 * Works like setIntValues, but both the value and the delta go through formatOneDigit.
		 */
		public void setFloatValues(float currentVal, float dValue) {
			deltaLabel.setVisible(dValue != 0);
			String str = GameUtils.formatOneDigit(currentVal);
			currentLabel.setText(str);
			Label.LabelStyle style = deltaLabel.getStyle();
			style.fontColor = dValue > 0 ? positiveColor : negativeColor;
			deltaLabel.setStyle(style);
			deltaLabel.setText((dValue > 0 ? "(+" : "(") + GameUtils.formatOneDigit(dValue) + ")");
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
		public float getHeight() {
			return 52;
		}
		
		@Override
		public float getWidth() {
			return 600;
		}
		
	}
}
