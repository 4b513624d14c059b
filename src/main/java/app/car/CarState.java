package app.car;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import app.core.tween.WorldEvent;
import app.effects2.ObjectInfo;
import app.messages.CarProto;
import app.vehicle.state.NetworkEntity;
import car.drivetrain.DriveType;

/**
 * Read-only view of a car, exchanged over the network as CarMessage through NetworkEntity.
 * CarObject pairs it with CarControl as its Transition types.
 */
public interface CarState
extends NetworkEntity<CarProto.CarMessage> {
    public Vector2 getPosition();

    public double getOdometer();

    public Vector2 getVelocity();

    public int getGearCount();

    public float getSpeed();

    public float getRpm();

    public double getTime();

    public boolean isBrakePressed();

    public float getThrottle();

    public float getBrake();

    public float getClutch();

    public boolean isClutchDown();

    public float getSteering();

    public float getTorque();

    public Vector2 getFrontWheelPosition();

    public boolean isOnGround();

    public Vector2 getRearWheelPosition();

    public float getAngle();

    public boolean isNitroActive();

    public boolean isMoving();

    public float getAngularVelocity();

    public float getMaxRpm();

    public Vector2 getCenterOfMass();

    public Vector2 getFrontAxlePosition();

    public boolean isHandbrakeOn();

    public boolean isEngineRunning();

    public float getIdleRpm();

    public boolean isEngineStalled();

    public float getBoost();

    public float getNitroAmount();

    public boolean isRemote();

    public float getEngineTemperature();

    public float getFuel();

    public boolean isSlipping();

    public float getWheelSpin();

    public float getFrontSuspension();

    public float getRearSuspension();

    public float getDownforce();

    public double getFinishTime();

    public float getDrag();

    public Array<WorldEvent> getEvents();

    public boolean isInAir();

    public Array<ObjectInfo> getObjects();

    public Vector2 getRearAxlePosition();

    public float getFrontGrip();

    public Vector2 getFrontWheelVelocity();

    public Vector2 getRearWheelVelocity();

    public Vector2 getBodyPosition();

    public boolean isActive();

    public float getRearGrip();

    public Vector2 getFrontBumper();

    public Vector2 getRearBumper();

    public boolean isDamaged();

    public boolean isGhost();

    public float getWheelBase();

    public Vector2 getFrontWheelOffset();

    public float getMass();

    public boolean isFinished();

    public boolean isLightsOn();

    public int getLap();

    public DriveType getDriveType();

    public Vector2 getRearWheelOffset();

    public Vector2 getCameraPosition();

    public float getScale();

    public int getMaxGear();

    public float getFrontWheelRadius();

    public float getRearWheelRadius();

    public float getFrontWheelSpeed();

    public boolean isSirenOn();

    public boolean isFlipped();

    public boolean isStalled();

    public Vector2 getFrontWheelForce();

    public boolean isTurboActive();

    public float getRearWheelSpeed();

    public boolean isLocked();

    public boolean isVisible();

    public boolean isReversing();

    public float getBodyAngle();

    public float getFrontWheelAngle();

    public boolean isDisposed();

    public Vector2 getRearWheelForce();

    public Vector2 getFrontSuspensionAnchor();

    /**
     * CarData.toProto clears the changed flag, so encoding the returned data is not free of side
     * effects.
     */
    public CarData getData();

    public boolean isBraking();

    public float getRearWheelAngle();

    public float getFrontSpringLength();

    public float getRearSpringLength();

    public float getFrontDamping();

    public boolean isShifting();

    public float getRearDamping();

    public boolean isStarted();

    public Vector2 getRearSuspensionAnchor();

    public boolean isSkidding();

    public int getGear();

    public float getFrontSpringStiffness();

    public float getRearSpringStiffness();

    public float getEngineLoad();

    public float getShiftProgress();

    public Vector2 getImpulse();

    public Vector2 getForce();

    public boolean isHornOn();

    public Vector2 getFrontWheelCenter();

    public long getCarId();

    public float getTurboPressure();

    public boolean isFrozen();

    public boolean isUsingCamera();

    public float getDistanceToFinish();
}
