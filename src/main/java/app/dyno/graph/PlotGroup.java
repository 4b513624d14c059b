/*
 * Holds ten LineChart overlays, one per gear, each filling the group. A gear's line runs along the
 * ray from the origin to the point at the speed reached at redline and the redline rpm. updateBars
 * redraws every gear, up to the transmission's gear count or ten, while updateBar redraws one. All
 * charts share one ChartData, which buildPath overwrites, so each chart is given the path and
 * rendered before the next is built. The grid limits must be set first, because applyPath copies
 * them into the path.
 */
package app.dyno.graph;

import app.game.logic.car.Car;
import app.game.core.GameUtils;
import app.inventory.ItemStack2;
import app.registry.TransmissionCache;
import app.settings.curve.CurvePoint;
import app.settings.curve.CurveSettings;
import app.ui.chart2.ChartData;
import app.ui.chart2.LineChart;
import car.Transmission;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import game.car.parts.TuningSlot;

public class PlotGroup extends WidgetGroup implements Disposable {
	private Array<LineChart> bars;

	private int gridWidth = 0;
	private int gridHeight = 0;

	private ChartData path = new ChartData();
	private Vector2 tmpVector = new Vector2();

	public PlotGroup() {
		LineChart.Style style = new LineChart.Style();
		style.color = Color.valueOf("72CDC8");

		bars = new Array<>();

		for (int i = 0; i < 10; i++)
		{
			addBar(new LineChart(style, 1024, 1024));
		}
	}

	private void addBar(LineChart bar) {
		bars.add(bar);
		bar.setFillParent(true);
		addActor(bar);
	}

	/**
	 * The shift speed is passed in as finalDriveRatio. Example: redline 6000 rpm at 120 km/h; the
	 * ray meets 800 rpm at 16 km/h, so the segment runs from (16, 800) to (120, 6000).
	 */
	private void buildPath(Car activeCar, float finalDriveRatio, float gearRatio)
	{
		float redlineRpm = activeCar.getPhysics().redlineRpm.get();
		float redlineSpeed = GearMath.rpmWithRatio(activeCar, finalDriveRatio, gearRatio, redlineRpm);

		path.clear();

		Vector2 startLineA = GameUtils.lineIntersection(0, 0, redlineSpeed, redlineRpm, 0, 800f, 10f, 800f, tmpVector);
		// Coordinates are copied out of tmpVector here, because the next intersection call writes
		// into the same vector.
		path.addPoint(startLineA.x, startLineA.y);

		Vector2 startLineB = GameUtils.lineIntersection(0, 0, redlineSpeed, redlineRpm, 0, redlineRpm, 10f, redlineRpm, tmpVector);
		path.addPoint(startLineB.x, startLineB.y);

		applyPath(path);
	}

	private Transmission engineData(Car activeCar)
	{
		ItemStack2 upgrade = activeCar.getTransmission().getUpgrade();
		if (upgrade == null)
			return TransmissionCache.findTransmission(activeCar.getItem().getDriveTractionId());
		else
			return (Transmission) upgrade.getItem();
	}

	private float ratioAt(Car activeCar, CurveSettings curveSetting, int i)
	{
		TuningSlot transmission = activeCar.getTransmission();
		Transmission engineData = engineData(activeCar);
		float ratio;

		// With no transmission in the slot, the stock ratio is used. Otherwise the ratio comes
		// from the curve point for this gear, or 0 if there is none.
		if (transmission.isEmpty())
		{
			ratio = engineData.getRatioForGear(i);
		}
		else
		{
			CurvePoint point = curveSetting.findPoint(i);
			if (point == null)
				ratio = 0;
			else
				ratio = point.getValue();
		}

		return ratio;
	}

	private float currentRpm(Car activeCar)
	{
		Transmission engineData = engineData(activeCar);
		return engineData.getShiftSpeed();
	}

	@Override
	public void dispose() {
		for (int i = 0, size = bars.size; i < size; i++)
		{
			bars.get(i).dispose();
		}
	}

	public void setGridWidth(int rpmMax) {
		this.gridWidth = rpmMax;
	}

	public void setGridHeight(int speedMax) {
		this.gridHeight = speedMax;
	}

	public void updateBars(Car playerCar, CurveSettings curveSetting) {

		Transmission engineData = engineData(playerCar);
		float currentRpm = currentRpm(playerCar);
		int topGear = engineData.getGearCount();

		// i is the 1-based gear passed to ratioAt and gear is the 0-based chart index. Charts past
		// the gear count are left untouched.
		for (int i = 1, gear = 0; i <= 10 && gear < bars.size && gear < topGear; i++, gear++)
		{
			float ratio = ratioAt(playerCar, curveSetting, i);
			LineChart bar = bars.get(gear);
			buildPath(playerCar, currentRpm, ratio);
			bar.setData(path);

			bar.renderSprite(5);
		}
	}

	public void updateBar(Car playerCar, int gear, float ratio) {
		Transmission engineData = engineData(playerCar);
		float currentRpm = currentRpm(playerCar);

		// gear is 1-based, so only 1 to 10 are valid indexes into the ten charts.
		LineChart bar = bars.get(gear - 1);
		buildPath(playerCar, currentRpm, ratio);
		bar.setData(path);

		bar.renderSprite(5);
	}

	public void applyPath(ChartData path) {
		path.setOverrideMinX(0);
		// x is speed up to the speed maximum and y is rpm up to the rpm maximum, matching
		// GridPanel's axes; the setter names are used as DynoPanel calls them.
		path.setOverrideMaxX(gridHeight);

		path.setOverrideMinY(0);
		path.setOverrideMaxY(gridWidth);
	}
}
