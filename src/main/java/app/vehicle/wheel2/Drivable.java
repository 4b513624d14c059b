/*
 * Broad contract for a drivable part. It exposes engine, gearbox, boost, rev limiter, clutch and
 * fuel state alongside health, scoring and lifecycle calls such as start, pause, shutdown and
 * unload.
 */
package app.vehicle.wheel2;

import car.drivetrain.DriveType;
import car.Engine;
import app.vehicle.drivetrain.ClutchMode;
import app.vehicle.drivetrain.BoostController;
import app.vehicle.drivetrain.EngineModel;
import app.vehicle.drivetrain.ExhaustTemp;
import app.vehicle.drivetrain.Gearbox;
import app.vehicle.drivetrain.RevLimiter;

/**
 * Wide part contract.
 */
public interface Drivable
	extends Part {

	public double getMass();

	public SmoothedThrottle getOwner();

	/**
	 * DriveType comes from car.drivetrain, not from the app.vehicle.drivetrain package that the
	 * other drivetrain types here use.
	 */
	public void setDriveType(DriveType mode);


	public float getHealth();

	public boolean isDead();

	public RevLimiter getRevLimiter();

	public boolean isRunning();

	public BoostController getController();

	public boolean isBroken();

	public EngineModel getEngineModel();

	/**
	 * Returns the same Gearbox.ShiftMode type that setShiftMode() takes.
	 */
	public Gearbox.ShiftMode getState();

	public void setEnabled(boolean enable);

	public float getSpeed();

	public int getCapacity();

	public int getScore();

	public boolean isFrozen();

	public void setLevel(int level);

	public void tick();

	public ExhaustTemp getExhaustTemp();

	public void clearState();

	public void activate ();

	public void setThrottle(float throttle);

	public void setShiftMode(Gearbox.ShiftMode mode);

	public void deactivate ();

	public void rebuild();

	public float getFuel();

	public void activateAll();

	public void refresh();

	public boolean isDestroyed();

	public void setBoost(float value);

	/**
	 * Returns BoostController, the same type as getController().
	 */
	public BoostController getInstance();

	public void setClutchMode(ClutchMode mode);

	public void start();

	public float getGear ();

	public void reset();

	public int getSlot();

	public int getRank();

	@Deprecated
	public void addListener(Listener2 listener);

	public boolean isActive();

	public void explode();

	public void pause();

	public Gearbox getGearbox();

	public boolean isLoaded();

	/**
	 * Engine.EngineModel is a nested type of car.Engine, separate from the drivetrain EngineModel
	 * returned by getEngineModel().
	 */
	public Engine.EngineModel getVehicleType();

	public float getWeight();

	public int getLives();

	public void activateBrake();

	public boolean isReady();

	public void shutdown();

	public void unload();

	/**
	 * This is the only setter in the contract that returns a value, a boolean.
	 */
	public boolean setFlag(boolean value);

	/**
	 * Deprecated callback type accepted by the deprecated addListener(); its single method
	 * receives a ClutchMode.
	 */
	@Deprecated
	public static interface Listener2 {

		@Deprecated
		public void onClutchMode(ClutchMode state);

	}


}
