/*
 * Clutch controller that calls rebuild on the vehicle on each update unless it is loaded, and
 * reports itself inactive.
 */
package app.vehicle.drivetrain;

import app.vehicle.wheel2.Drivable;

public class SensorState implements ClutchController {

	private final Drivable vehicle;
	

	public SensorState(Drivable vehicle) {
		this.vehicle = vehicle;
		
	}
	
	@Override
	public void update(float delta) {
		if (vehicle.isLoaded()) {
			return;
		}

		vehicle.rebuild();
	}

	@Override
	public void setPedal(float p) {}

	@Override
	public void init() {}

	@Override
	public boolean isActive() {
		// The only controller shown that returns false.
		return false;
	}	
	
}
