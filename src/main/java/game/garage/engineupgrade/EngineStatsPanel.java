/*
 * Shows a row with a part's current value, an arrow image and its next-level value. The
 * constructor fills both labels with "--" placeholders, and updateStats replaces them. Each value
 * comes from the given part, computed against the engine model passed in at construction and the
 * supplied intake coefficient, then formatted with the same localized pattern.
 */
package game.garage.engineupgrade;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.car.tuning.CarEngine;
import car.Engine;
import app.util.PatternFormatter;

public class EngineStatsPanel extends Table {
	private Engine.EngineModel garage;
	private PatternFormatter torqueFormatter;
	private PatternFormatter bonusFormatter;
	private AutoSizeLabel torqueValue;
	private AutoSizeLabel bonusValue;

	public EngineStatsPanel(Engine.EngineModel engineModel) {
		this.garage = engineModel;
		TextureAtlas common = GameAssets.getInstance().loadAtlas("atlas/Common.pack");

		String formatStr = GameAssets.getInstance().getString("L_UPGRADE_SHOP_ENGINE_UPGRADE_WIDGET_TORQUE");
		torqueFormatter = new PatternFormatter(formatStr);
		bonusFormatter = new PatternFormatter(formatStr);
		torqueValue = AutoSizeLabel.createWithColor("--", GameAssets.getInstance().getRubikBoldFont(),ColorPalette.paletteColor007,35f);
		bonusValue = AutoSizeLabel.createWithColor("--", GameAssets.getInstance().getRubikBoldFont(), Color.valueOf("49D167"),35f);
		SafeImage icon = new SafeImage(common.findRegion("arrow_next"));
		// Table defaults apply only to cells created after this call, so this must come before the
		// three add calls to give them 40 units of spacing.
		defaults().space(40);
		add(torqueValue);
		add(icon);
		add(bonusValue);
	}

	public void updateStats(CarEngine.Part part, int currentIntakeCoef) {
		// The cast drops any fraction, so a returned 123.9 is shown as 123. The next line
		// truncates the same way.
		int currentTorque = (int) part.getCurrentLevelCost(garage, currentIntakeCoef);
		int nextTorque = (int) part.getNextLevelCost(garage,currentIntakeCoef);
		torqueValue.setText(torqueFormatter.formatInt(currentTorque));
		bonusValue.setText(bonusFormatter.formatInt(nextTorque));
	}
}
