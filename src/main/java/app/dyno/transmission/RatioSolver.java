/*
 * Recomputes unlocked gear ratios from the gear before each one. applyRatios first uses buildRange
 * to find the last locked gear. Then, for each unlocked gear from index 2 up, it derives a target
 * ratio from the previous gear through GearMath and clamps it: the floor is the locked ratio for
 * gears below the locked one (otherwise 0), never under the car's minimum; the ceiling is the
 * previous ratio, capped by the car's maximum. applyRatios reports whether any point changed.
 */
package app.dyno.transmission;

import com.badlogic.gdx.math.MathUtils;

import app.game.logic.car.Car;
import app.inventory.ItemStack2;
import app.pair.FloatIntPair.MutableFloatIntPair;
import app.registry.TransmissionCache;
import app.settings.curve.CurvePoint;
import app.settings.curve.CurveSetList;
import app.settings.curve.CurveSettings;
import app.dyno.graph.GearMath;
import car.Transmission;
import game.car.parts.TunablePart;

public class RatioSolver {


	// Value and index of the last locked gear above the first one.
	private static MutableFloatIntPair buildRange(CurveSettings tuningData) {
		// When nothing is locked, the 999 index makes every gear count as below the locked one,
		// but the value 0 then leaves minRatio alone to set the floor.
		MutableFloatIntPair range = new MutableFloatIntPair(0f, 999);
		for (int i = 0; i < tuningData.getCount(); i++) {
			CurvePoint point = tuningData.getPoint(i);
			if (point.getIndex() > 1) {
				if (point.isSelected()) {
					range.setFirst(point.getValue());
					range.setSecond(point.getIndex());
				}
			}
		}
		return range;
	}


	/**
	 * Uses the fitted transmission's maximum. Without one it uses the stock gearbox schedule's
	 * max level, or 3.9 when there is no schedule.
	 */
	private static float maxRatio(Car car) {
		ItemStack2 upgrade = car.getTransmission().getUpgrade();
		if (upgrade != null) {
			return ((Transmission) upgrade.getItem()).getMaxLevel();
		}

		TunablePart part = TransmissionCache.findTransmission(car.getItem().getDriveTractionId());

		return part == null ? 3.9f : part.getMaxLevel();
	}


	/**
	 * Same lookup as maxRatio for the lower end, with 0.4 when no stock schedule is found.
	 */
	private static float minRatio(Car car) {
		ItemStack2 upgrade = car.getTransmission().getUpgrade();
		if (upgrade != null) {
			return ((Transmission) upgrade.getItem()).getMinLevel();
		}

		TunablePart part = TransmissionCache.findTransmission(car.getItem().getDriveTractionId());

		return part == null ? 0.4f : part.getMinLevel();
	}


	public static boolean applyRatios(Car car, CurveSetList curve, float top, float tctRatio, float tyreDiam, float tctEfficiency) {
		CurveSettings tuningData = curve.getActive();
		boolean dirty = false;

		MutableFloatIntPair range = buildRange(tuningData);

		for (int i = 0; i < tuningData.getCount(); i++) {
			CurvePoint currPoint = tuningData.getPoint(i);
			if (currPoint.getIndex() > 1) {
				if (!currPoint.isSelected()) {
					CurvePoint prevPoint = tuningData.findPoint(currPoint.getIndex() - 1);
					dirty |= adjustGear(car, prevPoint, currPoint, top, tctRatio, tyreDiam, tctEfficiency, range);
				}
			}
		}

		return dirty;
	}



	private static boolean adjustGear(Car car, CurvePoint prevPoint, CurvePoint currPoint, float top, float tctRatio, float tyreDiam, float tctEfficiency, MutableFloatIntPair range) {
		// With no previous gear, this gear is left unchanged and does not mark the curve dirty.
		if (prevPoint == null) return false;
		float prevOut = GearMath.toRpm(tyreDiam, prevPoint.getValue(), tctRatio, tctEfficiency);
		float requiredTop = GearMath.speedFromRpm(tyreDiam, top, tctEfficiency, prevOut);

		// Gears before the last locked gear may not drop below its ratio.
		float value = Math.min(prevPoint.getValue(), maxRatio(car));
		// Example: a previous ratio of 2.0 with a car maximum of 3.9 gives a ceiling of 2.0. With
		// gear 5 locked at 1.1, gear 3 gets a floor of max(1.1, 0.4) = 1.1, so a computed 0.9
		// becomes 1.1.
		float gearRatio = MathUtils.clamp(requiredTop,
				Math.max(currPoint.getIndex() < range.getSecond() ? range.getFirst() : 0.f, minRatio(car)),
				value);

		// Floats are compared exactly, so any difference, however small, marks the curve changed.
		if (currPoint.getValue() != gearRatio) {
			currPoint.setValue(gearRatio);
			return true;
		}
		return false;
	}

}
