package app.car;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Disposable;

import app.vehicle.wheel2.CarBody;
import app.vehicle.wheel2.Drivable;
import app.vehicle.wheel2.Part;
import app.vehicle.wheel2.Wheel;
import app.vehicle.drivetrain.Gearbox.ShiftMode;
import app.effects2.EffectSpawner;

/**
 * Object that represents an abstract vehicle.
 */
public interface Vehicle2 extends Disposable {

    /**
     * Public API.
     * Ready?
     *
     * @return Is ready?
     */
    boolean isReady();

    /**
     * Public API.
     * Stalling?
     *
     * @return Is stalled?
     */
    boolean isStalled();

    /**
     * Public API.
     * Is moving?
     *
     * @return Is moving?
     */
    boolean isMoving();

    /**
     * Public API.
     * Accelerating?
     *
     * @return Is accelerating?
     */
    boolean isAccelerating();

    /**
     * Public API.
     * Get car part.
     *
     * @return Car part.
     */
    Part getCarPart();

    Part getBody();

    /**
     * The front end, whose brake and lock act on the front wheel.
     */
    app.vehicle.wheel2.Axle getFrontAxle();

    /**
     * The rear end, whose brake and lock act on the rear wheel.
     */
    app.vehicle.wheel2.Axle getRearAxle();

    long getId();

    /**
     * Public API.
     * Is braking?
     *
     * @return Is braking?
     */
    boolean isBraking();

    /**
     * Public API.
     * Get speed.
     *
     * @return Get speed.
     */
    double getSpeed();

    /**
     * Public API.
     * Is on ground?
     *
     * @return Is on ground?
     */
    boolean isOnGround();

    /**
     * This interface fixes no unit or range for the temperature, so take them from the
     * implementation in use.
     */
    float getWheelTemperature();

    /**
     * Suspension.
     *
     * @return Suspension.
     */
    CarBody getChassis();


    /**
     * Engine.
     *
     * @return Engine.
     */
    Wheel getRearWheel();

    /**
     * Public API.
     * Gets the current gear.
     *
     * @return The current gear.
     */
    int getGear();

    /**
     * Gets wheels.
     *
     * @return The wheel drivable.
     */
    Drivable getDrivetrain();

    /**
     * On the road?
     *
     * @return Is on the road?
     */
    boolean isOnRoad();

    /**
     * Finished?
     *
     * @return Is finished?
     */
    boolean isFinished();

    /**
     * Public API.
     * Get the effects storage.
     *
     * @return The effects storage.
     */
    EffectSpawner getEffectsManager();

    /**
     * Reset the car.
     */
    void resetVehicle();

    /**
     * Accelerate.
     *
     * @param throttle throttle value.
     */
    void setThrottle(float throttle);

    /**
     * Public API.
     * Is shifting?
     *
     * @return Is shifting?
     */
    boolean isShifting();

    /**
     * Shift up.
     */
    void shiftUp();

    /**
     * Shift down.
     */
    void shiftDown();

    /**
     * Brake.
     *
     * @param brake The brake force.
     */
    void setBrake(float brake);

    /**
     * Set clutch.
     *
     * @param clutch clutch state.
     */
    void setClutch(boolean clutch);

    /**
     * Sets the transmission mode.
     *
     * @param mode The transmission mode.
     */
    void setTransmissionMode(ShiftMode mode);

    /**
     * Public API.
     * Is flipped?
     *
     * @return Is flipped?
     */
    boolean isFlipped();

    /**
     * Public API.
     * Get driving wheel state.
     *
     * @return The driving wheel state.
     */
    Wheel getFrontWheel();

    /**
     * Public API.
     * Get transmission mode.
     *
     * @return The transmission mode.
     */
    ShiftMode getTransmissionMode();

    /**
     * Public API.
     * Linear velocity.
     */
    Vector2 getLinearVelocity();

    /**
     * Public API.
     * Position.
     */
    Vector2 getPosition2();

    /**
     * Public API.
     * Speed in km/h.
     */
    double getSpeedKmh();

    /**
     * A remote vehicle mirrors a car simulated elsewhere.
     */
    boolean isRemote();

    long getRaceId();

    /**
     * Since the interface extends Disposable, this is how callers can tell a released vehicle from
     * a live one before calling other methods.
     */
    boolean isDisposed();

    /**
     * The interface does not tie this to isDisposed or isReady. Callers that need all three
     * conditions should check each one.
     */
    boolean isActive();
}
