/*
 * Declares a read-only view of a car's state: kinematics as libGDX Vector2 values, engine and
 * drivetrain readings, damage, fuel and race-progress flags, effects, an event list and CarData
 * snapshots. It extends NetworkEntity over CarProto.CarMessage, so every implementation also takes
 * part in that message exchange. No setters are declared. CarObject pairs it with CarControl as
 * the two type parameters of Transition.
 */
package app.car;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import app.core.tween.WorldEvent;
import app.effects2.ObjectInfo;
import app.messages.CarProto;
import app.vehicle.drivetrain.Gearbox;
import app.vehicle.state.NetworkEntity;
import car.drivetrain.DriveType;

public interface CarState
extends NetworkEntity<CarProto.CarMessage> {
    /**
     * Methods that return vectors give libGDX Vector2 objects; whether each call returns a fresh
     * vector or a shared one is left to the implementation.
     */
    public Vector2 getPosition();

    /**
     * Odometer, time and distance are the only double readings; the other scalars are float or
     * int.
     */
    public double getOdometer();

    public Vector2 getVelocity();

    public int getGearCount();

    public float getSpeed();

    /**
     * getRpm returns a float, while getEngineRpm, declared further down, returns an int; the
     * interface sets no relation between the two.
     */
    public float getRpm();

    public double getTime();

    public float getThrottle();

    public float getBrake();

    public float getTorque();

    public boolean isNitroActive();

    public float getAngularVelocity();

    public Vector2 getCenterOfMass();

    public Vector2 getFrontAxlePosition();

    public boolean isHandbrakeOn();

    public float getFuel();

    public float getDownforce();

    public Vector2 getRearAxlePosition();

    public float getFrontGrip();

    public float getMass();

    public boolean isFinished();

    public int getLap();

    public boolean isFlipped();

    public boolean isStalled();

    public boolean isLocked();

    public boolean isReversing();

    public boolean isBraking();

    public boolean isShifting();

    public boolean isSkidding();

    /**
     * getGear and gearIndex both return int with no stated relation; CarController's own getGear
     * reads the drivetrain's capacity.
     */
    public int getGear();

    public Vector2 getImpulse();

    public Vector2 getForce();

    public long getCarId();

    public boolean isEnabled();

    public float getSurface();

    public float getWeight();

    public float getInertia();

    public Vector2 getPivot();

    public float getBrakeBias();

    public float getWheelSpeed();

    public float getThrottleInput();

    public float getSteerAssist();

    public Vector2 getContactPoint();

    public Vector2 getFrontAxle();

    public Vector2 getAnchor();

    public float getEngineTemp();

    public float getPitch();

    public Vector2 getSize();

    public float getDragCoefficient();

    public float getBrakeForce();

    public float getRollAngle();

    public float getSlip();

    public float getSteeringAngle();

    public int getEngineRpm();

    public float getMaxSpeed();

    public float getRearLoad();

    public boolean isDrifting();

    public boolean hasBrake();

    public boolean isAutoShift();

    public boolean isRetired();

    public boolean isRecovering();

    public boolean isReady();

    public boolean isInPit();

    public boolean isCrashed();

    public boolean isLeftHand();

    public boolean isHonking();

    public boolean isSmoking();

    public boolean isGrounded();

    /**
     * Returns a DriveType, the same type CarParams carries as paint and CarControl.setDriveType
     * takes.
     */
    public DriveType getPaint();

    /**
     * getSnapshot and getCarData both return CarData, the class whose toProto and readFrom convert
     * car figures to and from CarDataMessage.
     */
    public CarData getSnapshot();

    public Array<ObjectInfo> getEffects();

    public float getCruising();

    public boolean isCollided();

    public boolean isUnderWater();

    public Vector2 getHeadPosition();

    public Vector2 getBodyOffset();

    public Vector2 getForward();

    public Vector2 getRearAxle();

    public float getRideHeight();

    public Vector2 getAttachPoint();

    public Vector2 getNormal();

    public Vector2 getGravity();

    public boolean isRaceCar();

    public boolean isAirborne();

    public Vector2 getCenter();

    public float getGripRight();

    public boolean isOnFire();

    public float getYaw();

    public Vector2 getTarget();

    public float getBoostLevel();

    public boolean isEmbarking();

    public float getFrontLoad();

    public double getDistance();

    public float getDamageLevel();

    public float getFuelLevel();

    /**
     * Elements are WorldEvent values, the type CarController's message bus carries.
     */
    public Array<WorldEvent> getCars();

    public float getOversteer();

    public float getRpmLimit();

    public float getHeat();

    public float getExhaustFlow();

    /**
     * frontAxle, position and rearAxle sit beside getFrontAxle, getPosition and getRearAxle with
     * the same return type, and the interface requires both forms.
     */
    public Vector2 frontAxle();

    public Vector2 position();

    public boolean canUse();

    public Vector2 antennaOffset();

    public boolean isAutomatic();

    public float nitroLevel();

    public float auxFactor();

    public boolean hasAirbag();

    public float tireWear();

    public float downforce();

    public Vector2 doorOffset();

    public boolean frozen();

    public float tireGrip();

    public float oilLevel();

    public float verticalSpeed();

    public boolean hasLights();

    public Vector2 rearAxle();

    public int gearIndex();

    public float steering();

    public Vector2 getAcceleration();

    public float getAltitude();

    public float getBoostPressure();

    public float getClutchPosition();

    public float getCooldown();

    public float getDamage();

    public Vector2 getDirection();

    public float getEnergy();

    public Vector2 getExitPoint();

    public float getLateralG();

    public float getLoad();

    public Vector2 getLocalVelocity();

    public float getMaxBoost();

    public float getVolume();

    public float getWaterTemp();

    public float getWheelGrip();

    public boolean isBoosted();

    public boolean isOnTrack();

    public boolean isPitLane();

    public boolean isSliding();

    public boolean isSoundOn();

    public boolean isSpinning();

    public boolean isSubmerged();

    public CarData getCarData();

    public float getFriction();

    public Vector2 getHeading();

    public Vector2 getWorldPosition();

    public boolean isBroken();

    public boolean isEngineRunning();

    public boolean isDiffBlocked();

    /**
     * Returns Gearbox.ShiftMode, the type CarController reads through getTransmissionMode and sets
     * through setTransmissionMode.
     */
    public Gearbox.ShiftMode getShiftMode();
}
