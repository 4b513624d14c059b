package app.vehicle.drivetrain;

import app.vehicle.wheel2.Drivable;

/**
 * Clutch strategy while the engine is off. Nothing is transmitted, and isActive reports false,
 * which is what the drivetrain reads as the engine not running.
 */
public class ClutchIdle implements ClutchController {

	private float pedal;
	private final Drivable vehicle;

	public ClutchIdle(Drivable vehicle) {
		this.vehicle = vehicle;
	}

	@Override
	public void setPedal(float p) {
		pedal = p;
	}

	@Override
	public void init() {
		pedal = 0;
	}

	@Override
	public boolean isActive() {
		return false;
	}

	/**
	 * The stopped engine runs down to its lowest rpm; setRpm clamps to minRpm.
	 */
	@Override
	public void update(float delta) {
		if (vehicle.isFrozen() || vehicle.isLoaded()) {
			return;
		}
		vehicle.getEngineModel().setRpm(0);
	}
}
