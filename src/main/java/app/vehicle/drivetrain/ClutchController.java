/*
 * Contract for the clutch strategies: take a pedal value, initialise, report activity and step
 * once per update.
 */
package app.vehicle.drivetrain;

public interface ClutchController {

	void setPedal(float p);

	void init(); 
	
	boolean isActive(); 
	
	void update(float delta);
}
