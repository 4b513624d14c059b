/*
 * Shows a row of three legend entries: the rpm entry on the left takes the spare width, followed
 * by the race and calculated entries. update shows the race entry only when the transmission
 * telemetry buffer has samples and its getTime equals the active car's id. This is the same
 * ownership check DynoPanel makes before showing shift markers.
 */
package app.dyno.graph;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameApp;
import app.GameAssets;
import app.car.tuning.CarEngine;
import app.race.telemetry.TelemetryBuffer;
import app.race.telemetry.TelemetrySource;
import app.ui.dyno3.GraphLegend;

public class LegendPanel extends Table {
	private GraphLegend raceLegend;
	private GraphLegend calcLegend;
	private GraphLegend rpmLegend;

	public LegendPanel() {
		rpmLegend = GraphLegend.shopTorqueLegendWithFont(GameAssets.getInstance().getString("RPM_LEGEND"), GameAssets.getInstance().getRubikRegularFont(), ColorPalette.paletteColor101, 23f);
		raceLegend = GraphLegend.dynoTorqueLegend(GameAssets.getInstance().getString("DYNO_TRANSMISSION_TEST_RACE_LEGEND"));
		calcLegend = GraphLegend.dynoHpLegend(GameAssets.getInstance().getString("DYNO_TRANSMISSION_CALC_LEGEND"));

		defaults().space(20f);
		add(rpmLegend).expand().left();
		add(raceLegend);
		add(calcLegend);
	}

	public void update() {
		CarEngine engine = GameApp.getInstance().getUser().getGarage().getActiveCar();

		TelemetryBuffer stats = GameApp.getInstance().getStatsRegistry().getBuffer(TelemetrySource.TRANSMISSION);

		boolean raceVisible = stats.size() > 0 && engine.getId() == stats.getTime();
		raceLegend.setVisible(raceVisible);
	}
}
