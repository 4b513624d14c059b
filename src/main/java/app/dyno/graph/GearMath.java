package app.dyno.graph;

import app.game.logic.car.Car;
import app.inventory.ItemStack2;
import app.registry.DriveTractionCache;
import app.registry.TransmissionCache;
import car.DriveTractionPart;
import car.Transmission;

public class GearMath {
	// Speed in km/h from engine rpm, tire diameter in meters and the two ratios
	public static int toRpm(float finalDriveRatio, float gearRatio, float rpm, float tireDiameter)
	{
		// Speed in km/h. 0.1885 is 0.06·π, which turns rpm and a diameter in meters into km/h.
		// Example: 6000 rpm, 0.6 m tire, ratios 4 and 1 give 169.65, rounded to 170. A zero ratio
		// gives Infinity, which Math.round turns into Integer.MAX_VALUE.
		return Math.round(rpm * 0.1885f * tireDiameter / (finalDriveRatio * gearRatio));
	}

	/**
	 * Speed in km/h at redline. With an upgrade fitted, the ratio is that part's lowest tunable
	 * ratio. Otherwise it is the stock schedule's ratio for its highest gear. getShiftSpeed goes in as
	 * the final drive ratio.
	 */
	public static int rpmAt(Car activeCar) {
		car.Car carConfig = activeCar.getItem();
		ItemStack2 transmissionItem = activeCar.getTransmission().getUpgrade();

		float ratio = 0f;
		Transmission transmission;

		if (transmissionItem != null)
		{
			transmission = (Transmission) transmissionItem.getItem();
			ratio = transmission.getMinLevel();
		}
		else
		{
			transmission = TransmissionCache.findTransmission(carConfig.getDriveTractionId());
			ratio = transmission.getRatioForGear(transmission.getGearCount());
		}

		return rpmFor(activeCar, transmission.getShiftSpeed(), ratio);
	}

	public static int rpmFor(Car activeCar, float finalDriveRatio, float gearRatio) {
		return rpmWithRatio(activeCar, finalDriveRatio, gearRatio, activeCar.getPhysics().redlineRpm.get());
	}

	/**
	 * Speed in km/h at the given rpm, using the tire diameter chosen by diameterMeters.
	 */
	public static int rpmWithRatio(Car activeCar, float finalDriveRatio, float gearRatio, float redlineRpm) {

		float tireDiameter = diameterMeters(activeCar);
		return toRpm(finalDriveRatio, gearRatio, redlineRpm, tireDiameter);
	}

	/**
	 * With no upgrade, the stock part comes from DriveTractionCache. Remaining bias of 100 picks the
	 * primary diameter, and bias of 100 picks the secondary. Any other split takes the larger of
	 * the two. Example: 25 in gives 0.635 m.
	 */
	public static float diameterMeters(Car activeCar) {
		car.Car carConfig = activeCar.getItem();
		ItemStack2 driveTractionItem = activeCar.getDriveTraction().getUpgrade();

		float diameter = 0;
		DriveTractionPart driveTraction;

		if (driveTractionItem != null)
			driveTraction = (DriveTractionPart) driveTractionItem.getItem();
		else
			driveTraction = DriveTractionCache.getPart(carConfig.getDriveTractionIdValue());

		float bias = driveTraction.getBias();
		// This is checked first, so if both values were 100 the primary diameter wins.
		if (driveTraction.getRemainingBias() == 100f)
		{
			diameter = primaryDiameter(activeCar);
		}
		else if (bias == 100f)
		{
			diameter = secondaryDiameter(activeCar);
		}
		else
		{
			diameter = Math.max(primaryDiameter(activeCar), secondaryDiameter(activeCar));
		}

		// inches to meters
		return diameter * 0.0254f;
	}

	private static float primaryDiameter(Car activeCar)
	{
		return activeCar.getPhysics().throttleLag.get();
	}

	private static float secondaryDiameter(Car activeCar)
	{
		return activeCar.getPhysics().cornering.get();
	}

	/**
	 * Same formula as toRpm but unrounded, and the arguments come in a different order.
	 */
	public static float speedFromRpm(float finalDriveRatio, float rpm, float tireDiameter, float gearRatio) {
		return rpm * 0.1885f * tireDiameter / (gearRatio * finalDriveRatio);
	}
}
