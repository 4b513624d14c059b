/*
 * Holds one car's networked state as flat public fields and moves it between a protobuf CarMessage
 * and those fields. readFrom copies the message's fields in. toMessage builds a message back,
 * writing numbers only when non-zero and flags only when true, with timestamp, flipped and the
 * attached part sent regardless. copyFrom duplicates another instance field by field. Vectors are
 * owned per instance and updated in place, the sensor map is rebuilt on each read or copy, and the
 * parts array only grows. The usual receive path is parseState, which stores the id and decodes
 * bytes, followed by readFrom on the result; fromMessage does both in one step.
 */
package app.vehicle.state;

import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;

import app.effects2.CarEffectData;
import app.effects2.ObjectInfo;
import app.messages.CarProto.CarMessage;
import app.messages.CarProto.Effect;
import app.messages.CarProto.PartMessage;
import app.messages.CarProto.Filter2;
import app.core.tween.WorldEvent;
import app.car.CarData;
import app.vehicle.drivetrain.Gearbox;
import car.drivetrain.DriveType;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;

public class CarState implements app.car.CarState {
    /**
     * Copied from Vector2.Zero so the library's constant is never the object a field holds. Every
     * vector field below copies this again, so each field owns its own instance, which set() then
     * changes in place. ZERO_VECTOR itself is public and mutable, so altering it would change the
     * starting value of states built afterwards.
     */
    public static final Vector2 ZERO_VECTOR = Vector2.Zero.cpy();

    /**
     * Identity of the car. Only parseState and fromMessage assign it here; readFrom, copyFrom and
     * toMessage never touch it, so it neither travels in the message nor passes between copies.
     */
    public long id;
    /**
     * Written by readFrom and copyFrom, and always put into the message by toMessage. getCarId
     * also returns this value, not id.
     */
    public long timestamp;

    /**
     * Vector fields are mutated in place by readFrom and copyFrom. A reference a caller keeps from
     * a getter therefore sees later updates, and a caller that changes the returned vector changes
     * this state.
     */
    public Vector2 position = ZERO_VECTOR.cpy();
    public float rotation;
    public Vector2 velocity = ZERO_VECTOR.cpy();
    public float angularSpeed;
    public Vector2 gravityDirection = ZERO_VECTOR.cpy();
    public float angle;
    public Vector2 forceVector = ZERO_VECTOR.cpy();
    public float steering;

    public Vector2 linearVelocity = ZERO_VECTOR.cpy();
    public Vector2 linearAcceleration = ZERO_VECTOR.cpy();
    public Vector2 suspension = ZERO_VECTOR.cpy();
    public float friction;
    public float density;
    public float restitution;
    public float drag;
    public Vector2 bodyOffset = ZERO_VECTOR.cpy();
    public Vector2 steerOffset = ZERO_VECTOR.cpy();
    public Vector2 centerOfMass = ZERO_VECTOR.cpy();
    public float wheelBase;
    public float trackWidth;
    public float tireGrip;
    public Vector2 frontAxle = ZERO_VECTOR.cpy();
    public Vector2 rearAxle = ZERO_VECTOR.cpy();
    public Vector2 wheelPosition = ZERO_VECTOR.cpy();
    public float mass;
    public float wheelRadius;
    public float engineTorque;
    public Vector2 rearOffset = ZERO_VECTOR.cpy();
    public Vector2 exhaustOffset = ZERO_VECTOR.cpy();
    public float dampingRate;
    public float springRate;
    public float maxSpeed;
    public float acceleration;
    public float heading;
    // Declared but never read or written by this class
    public float auxValue;
    public Vector2 doorOffset = ZERO_VECTOR.cpy();
    public Vector2 mirrorOffset = ZERO_VECTOR.cpy();
    public float rollAngle;
    public float pitchAngle;
    public float yawRate;
    public float lateralSpeed;
    public float longSpeed;
    public Vector2 trailerOffset = ZERO_VECTOR.cpy();
    public float verticalSpeed;
    public float downforce;
    /**
     * Held as a double in memory and on the wire; getOdometer returns it at full double precision.
     */
    public double batteryCharge;
    public float clutch;
    public float engineLoad;
    public double fuelUse;
    public boolean isLocked2;
    public boolean hasRoof;
    public boolean hasDoors;
    public boolean hasWipers;
    public boolean hasLamps;
    public boolean isAutomatic;
    public boolean hasSunroof;
    public boolean isActive;
    public boolean hasRadio;
    public boolean hasGps;
    public boolean isVisible;
    public boolean hasCamera;
    public boolean hasAirbag;
    /**
     * Returned both by frozen() and by isFinished().
     */
    public boolean frozen;
    public boolean hasBrake;
    public boolean hasTurbo;
    public boolean hasHorn;
    public boolean hasLights;
    public boolean hasSpoiler;
    public Vector2 cameraOffset = ZERO_VECTOR.cpy();
    public float gearRatio;
    public Vector2 lightOffset = ZERO_VECTOR.cpy();
    public float steerAngle;
    public Vector2 wheelSpin = ZERO_VECTOR.cpy();
    public float throttle;
    public Vector2 antennaOffset = ZERO_VECTOR.cpy();
    public float brakeForce;
    public int gearIndex;
    public boolean isDamaged;
    public boolean isLocked;
    public boolean hasNitro;
    public boolean isBoosted;
    public int engineRpm;
    public int doorCount;
    public int colorIndex;
    public float fuelLevel;
    public float tireWear;
    public float oilLevel;
    /**
     * Exposed through both getWeight and getSpeed; toMessage sends it only when non-zero.
     */
    public float speed;
    public float turnRate;
    public boolean canUse;
    public DriveType appearance;
    /**
     * The constructor starts this as a fresh CarData, and readFrom replaces it only when the
     * message carries one with a positive amount, so this class never stores null here. copyFrom
     * does not copy it.
     */
    public CarData attachedPart;
    public float coolantTemp;
    public float oilTemp;
    public boolean isAirborne;
    public boolean hasTrailer;
    public boolean isOnFire;
    public boolean isRaceCar;
    /**
     * Returned as a double by getDistance and narrowed to float by getMass.
     */
    public double odometer;
    public boolean hasAlarm;
    public float exhaustFlow;
    public boolean isPainted;
    public float nitroLevel;
    /**
     * Keyed by each CarEffectData's own getId(). readFrom and copyFrom clear it first, so it
     * mirrors only the latest source; two effects with the same id leave just the later one.
     */
    public IntMap<CarEffectData> sensors;
    /**
     * Grows only: readFrom and copyFrom append entries not already present by reference, and
     * nothing in this class removes any. toMessage therefore sends every part gathered since
     * construction.
     */
    public Array<WorldEvent> parts;
    public double brakeTemp;
    public int routeIndex;
    public boolean flipped;
    /**
     * Carried only by copyFrom; readFrom and toMessage leave it out, so its value never crosses
     * the message. isOnTrack returns it.
     */
    public boolean isReversing;
    public float auxFactor;
    // Declared but never read or written by this class
    public float auxOffset;
    /**
     * spoilerRate through springState are likewise copied by copyFrom but are neither read from
     * nor written to CarMessage.
     */
    public float spoilerRate;
    public float driftRate;
    public float airDensityRate;
    public float boostTarget;
    public float steerRate;
    public float kersRate;
    public float replayStep;
    public float steerInput;
    public float throttleInput;
    public float frontLeftWheelX;
    public boolean isEngineRunning;
    public boolean isPowered;
    public boolean fuelLevel2;
    public boolean isDiffBlocked;
    public int suspensionIndex;
    public Gearbox.ShiftMode springState;

    /**
     * Reusable output buffer for getEffects. It is final and created once in the constructor, so
     * every call returns the same Array object.
     */
    final Array<ObjectInfo> sensorList;

    /**
     * The interface accessors from here on each return one stored field, without copying. Many
     * read a field whose name differs from the accessor, for example getWeight returns speed and
     * getSurface returns trackWidth, so check the body before relying on a name.
     */
    @Override
    public boolean isEnabled() { return isActive; }
    @Override
    public long getId() { return id; }

    @Override
    public float getSurface() { return trackWidth; }
    @Override
    public float getWeight() { return speed; }

    /**
     * Returns batteryCharge, and getTime below returns fuelUse; both keep the full double
     * precision of the stored value.
     */
    @Override
    public double getOdometer() {return batteryCharge;}
    @Override
    public double getTime() { return fuelUse; }
    @Override
    public float getInertia() {return coolantTemp;}

    @Override
    public Vector2 getPivot() {
        return cameraOffset;
    }

    @Override
    public float getBrakeBias() {return lateralSpeed;}
    @Override
    public float getWheelSpeed() {return yawRate;}

    /**
     * Returns brakeForce, the same field getBrake returns further down.
     */
    @Override
    public float getThrottleInput() {return brakeForce;}
    @Override
    public float getSteerAssist() {return dampingRate;}

    @Override
    public Vector2 getContactPoint() {return bodyOffset;}
    @Override
    public Vector2 getCenterOfMass() {return gravityDirection;}
    @Override
    public Vector2 getFrontAxle() {return suspension;}

    @Override
    public Vector2 getAnchor() {return lightOffset;}
    @Override
    public float getEngineTemp() {return maxSpeed;}
    @Override
    public float getPitch() {return angularSpeed;}
    @Override
    public float getRpm() {return friction;}

    @Override
    public int getGearCount() { return colorIndex;   }
    @Override
    public Vector2 getSize() { return exhaustOffset; }
    @Override
    public float getDragCoefficient() { return density; }
    @Override
    public float getFuel() { return restitution; }
    @Override
    public float getBrakeForce(){ return mass; }

    @Override
    public float getRollAngle() {return throttle;}

    @Override
    public float getSlip(){ return engineTorque; }

    @Override
    public float getThrottle(){return turnRate;}
    @Override
    public float getSteeringAngle(){return rotation;}

    /**
     * Returns doorCount, which toMessage sends only when it is non-zero; a lap of 0 is therefore
     * left unset in the output.
     */
    @Override
    public int getLap() { return doorCount; }
    /**
     * engineRpm is filled from the message's seat-count field in readFrom and written back through
     * setSeatCount in toMessage, so the value round-trips under that wire name.
     */
    @Override
    public int getEngineRpm() { return engineRpm; }

    @Override
    public float getMaxSpeed() { return clutch;}
    @Override
    public float getRearLoad(){return springRate;}

    @Override
    public boolean isDrifting() { return hasRadio; }
    @Override
    public boolean hasBrake() { return hasBrake; }
    @Override
    public boolean isNitroActive() { return hasSunroof; }
    /**
     * Returns isDamaged, as isBroken does; isSkidding below returns the separate isLocked flag.
     */
    @Override
    public boolean isLocked() { return isDamaged; }
    @Override
    public float getTorque() { return wheelBase; }

    @Override
    public boolean isAutoShift() {return hasSpoiler;}
    @Override
    public boolean isRetired() {return isVisible;}

    @Override
    public boolean isRecovering() {return hasLamps;}
    @Override
    public boolean isReady() {return hasDoors;}
    @Override
    public boolean isInPit() {return hasAlarm;}
    @Override
    public boolean isCrashed() {return isPainted;}
    @Override
    public boolean isLeftHand() {return hasGps;}
    @Override
    public boolean isStalled() {return hasRoof;}
    @Override
    public boolean isHonking() {return hasHorn;}
    @Override
    public boolean isShifting() {return hasCamera;}
    @Override
    public boolean isSmoking() {return hasNitro;}
    @Override
    public boolean isSkidding() {return isLocked;}
    @Override
    public boolean isHandbrakeOn() {return isBoosted;}
    @Override
    public boolean isGrounded() {return hasWipers;}

    @Override
    public DriveType getPaint(){
        return this.appearance;
    }

    /**
     * Returns the same attachedPart object as getCarData, so both accessors see a replacement made
     * by readFrom.
     */
    @Override
    public CarData getSnapshot() {
        return this.attachedPart;
    }

    /**
     * Fixed type tag: every CarState reports Filter2.CAR whatever its fields hold.
     */
    @Override
    public Filter2 getType() {
        return Filter2.CAR;
    }

    /**
     * Overwrites this state from a decoded message but leaves id alone, so callers set id first,
     * as parseState and fromMessage do. Fields the message does not carry, such as isReversing or
     * springState, keep their earlier values.
     */
    @Override
    public void readFrom(CarMessage message) {
        timestamp = message.getTimestamp();
        // attachedPart is replaced only when the message has one and its amount is above zero. An
        // absent part, or an amount of 0.0, below zero or NaN (since NaN > 0 is false), keeps the
        // previous CarData rather than clearing it.
        if (message.hasAttachedPart()) {
            if (message.getAttachedPart().getAmount() > 0.0F) {
                attachedPart = CarData.fromProto(message.getAttachedPart());
            }
        }
        // Vectors are set in place rather than reassigned, so references handed out earlier by
        // getters follow the new values.
        position.set(message.getPositionX(), message.getPositionY());
        rotation = message.getRotation();
        velocity.set(message.getVelocityX(), message.getVelocityY());
        angularSpeed = message.getAngularSpeed();
        gravityDirection.set(message.getGravityDirectionX(), message.getGravityDirectionY());
        angle = message.getAngle();
        forceVector.set(message.getForceVectorX(), message.getForceVectorY());
        steering = message.getSteering();

        linearVelocity.set(message.getLinearVelocityX(), message.getLinearVelocityY());
        linearAcceleration.set(message.getLinearAccelerationX(), message.getLinearAccelerationY());
        suspension.set(message.getSuspensionX(), message.getSuspensionY());
        friction = message.getFriction();
        density = message.getDensity();
        restitution = message.getRestitution();
        drag = message.getDrag();
        bodyOffset.set(message.getBodyOffsetX(), message.getBodyOffsetY());
        steerOffset.set(message.getSteerOffsetX(), message.getSteerOffsetY());
        centerOfMass.set(message.getCenterOfMassX(), message.getCenterOfMassY());
        wheelBase = message.getWheelBase();
        trackWidth = message.getTrackWidth();
        tireGrip = message.getTireGrip();
        frontAxle.set(message.getFrontAxleX(), message.getFrontAxleY());
        rearAxle.set(message.getRearAxleX(), message.getRearAxleY());
        wheelPosition.set(message.getWheelPositionX(), message.getWheelPositionY());
        mass = message.getMass();
        wheelRadius = message.getWheelRadius();
        engineTorque = message.getEngineTorque();
        rearOffset.set(message.getRearOffsetX(), message.getRearOffsetY());
        exhaustOffset.set(message.getExhaustOffsetX(), message.getExhaustOffsetY());
        dampingRate = message.getDampingRate();
        springRate = message.getSpringRate();
        maxSpeed = message.getMaxSpeed();
        acceleration = message.getAcceleration();
        heading = message.getHeading();
        doorOffset.set(message.getDoorOffsetX(), message.getDoorOffsetY());
        mirrorOffset.set(message.getMirrorOffsetX(), message.getMirrorOffsetY());
        rollAngle = message.getRollAngle();
        pitchAngle = message.getPitchAngle();
        yawRate = message.getYawRate();
        lateralSpeed = message.getLateralSpeed();
        longSpeed = message.getLongSpeed();
        trailerOffset.set(message.getTrailerOffsetX(), message.getTrailerOffsetY());
        verticalSpeed = message.getVerticalSpeed();
        downforce = message.getDownforce();
        batteryCharge = message.getBatteryCharge();
        clutch = message.getClutch();
        engineLoad = message.getEngineLoad();
        fuelUse = message.getFuelUse();
        isLocked2 = message.getIsLocked2();
        hasRoof = message.getHasRoof();
        hasDoors = message.getHasDoors();
        hasWipers = message.getHasWipers();
        hasLamps = message.getHasLamps();
        isAutomatic = message.getIsAutomatic();
        hasSunroof = message.getHasSunroof();
        isActive = message.getIsActive();
        hasRadio = message.getHasRadio();
        hasGps = message.getHasGps();
        isVisible = message.getIsVisible();
        hasCamera = message.getHasCamera();
        hasAirbag = message.getHasAirbag();
        frozen = message.getFrozen();
        hasBrake = message.getHasBrake();
        hasTurbo = message.getHasTurbo();
        hasHorn = message.getHasHorn();
        hasLights = message.getHasLights();
        hasSpoiler = message.getHasSpoiler();
        cameraOffset.set(message.getCameraOffsetX(), message.getCameraOffsetY());
        gearRatio = message.getGearRatio();
        lightOffset.set(message.getLightOffsetX(), message.getLightOffsetY());
        steerAngle = message.getSteerAngle();
        wheelSpin.set(message.getWheelSpinX(), message.getWheelSpinY());
        throttle = message.getThrottle();
        antennaOffset.set(message.getAntennaOffsetX(), message.getAntennaOffsetY());
        brakeForce = message.getBrakeForce();
        gearIndex = message.getGearIndex();
        isDamaged = message.getIsDamaged();
        isLocked = message.getIsLocked();
        hasNitro = message.getHasNitro();
        isBoosted = message.getIsBoosted();
        // The message's seat-count field feeds engineRpm; toMessage writes engineRpm back with
        // setSeatCount, keeping the pairing symmetric.
        engineRpm = message.getSeatCount();
        doorCount = message.getDoorCount();
        colorIndex = message.getColorIndex();
        fuelLevel = message.getFuelLevel();
        tireWear = message.getTireWear();
        oilLevel = message.getOilLevel();
        speed = message.getSpeed();
        turnRate = message.getTurnRate();
        coolantTemp = message.getCoolantTemp();
        oilTemp = message.getOilTemp();
        isAirborne = message.getIsAirborne();
        hasTrailer = message.getHasTrailer();
        isOnFire = message.getIsOnFire();
        isRaceCar = message.getIsRaceCar();
        odometer = message.getOdometer();
        hasAlarm = message.getHasAlarm();
        exhaustFlow = message.getExhaustFlow();
        isPainted = message.getIsPainted();
        nitroLevel = message.getNitroLevel();
        brakeTemp = message.getBrakeTemp();
        routeIndex = message.getRouteIndex();
        flipped = message.getFlipped();
        // Clearing before refilling makes sensors reflect exactly this message's effects. If two
        // effects share an id, the put for the later one replaces the earlier.
        sensors.clear();
        for (Effect sensor : message.getEffectsList()) {
            CarEffectData e = CarEffectData.of(sensor);
            sensors.put(e.getId(), e);
        }
        // Parts are only added, never cleared
        for (PartMessage part : message.getPartsList()) {
            // Each incoming part is turned into a WorldEvent before the duplicate check, which
            // works on that object.
            WorldEvent e = WorldEvent.fromMessage(part);
            // contains with identity true compares by ==, so an entry is skipped only when this
            // same object is already in parts. An entry equal in content but a different object is
            // appended again.
            if (!parts.contains(e, true))
                parts.add(e);
        }
    }


    /**
     * Copies another state's values into this one and returns this for chaining. Vectors are
     * copied by value via set, but sensor entries and parts are shared by reference, so changing
     * one of those objects affects both states. id, attachedPart, appearance, canUse and auxFactor
     * are not copied. source must be non-null, or the first field access throws
     * NullPointerException.
     */
    public CarState copyFrom(CarState source) {

        timestamp = source.timestamp;
        position.set(source.position);
        rotation = source.rotation;
        velocity.set(source.velocity);
        angularSpeed = source.angularSpeed;
        gravityDirection.set(source.gravityDirection);
        angle = source.angle;
        forceVector.set(source.forceVector);
        steering = source.steering;

        linearVelocity.set(source.linearVelocity);
        linearAcceleration.set(source.linearAcceleration);
        suspension.set(source.suspension);
        friction = source.friction;
        density = source.density;
        restitution = source.restitution;
        drag = source.drag;
        bodyOffset.set(source.bodyOffset);
        steerOffset.set(source.steerOffset);
        centerOfMass.set(source.centerOfMass);
        wheelBase = source.wheelBase;
        trackWidth = source.trackWidth;
        tireGrip = source.tireGrip;
        frontAxle.set(source.frontAxle);
        rearAxle.set(source.rearAxle);
        wheelPosition.set(source.wheelPosition);
        mass = source.mass;
        wheelRadius = source.wheelRadius;
        engineTorque = source.engineTorque;
        rearOffset.set(source.rearOffset);
        exhaustOffset.set(source.exhaustOffset);
        dampingRate = source.dampingRate;
        springRate = source.springRate;
        maxSpeed = source.maxSpeed;
        acceleration = source.acceleration;
        heading = source.heading;
        doorOffset.set(source.doorOffset);
        mirrorOffset.set(source.mirrorOffset);
        rollAngle = source.rollAngle;
        pitchAngle = source.pitchAngle;
        yawRate = source.yawRate;
        lateralSpeed = source.lateralSpeed;
        longSpeed = source.longSpeed;
        cameraOffset.set(source.cameraOffset);
        gearRatio = source.gearRatio;
        lightOffset.set(source.lightOffset);
        steerAngle = source.steerAngle;
        wheelSpin.set(source.wheelSpin);
        antennaOffset.set(source.antennaOffset);
        throttle = source.throttle;
        brakeForce = source.brakeForce;
        trailerOffset.set(source.trailerOffset);
        verticalSpeed = source.verticalSpeed;
        downforce = source.downforce;
        batteryCharge = source.batteryCharge;
        clutch = source.clutch;
        engineLoad = source.engineLoad;
        fuelUse = source.fuelUse;
        isLocked2 = source.isLocked2;
        hasRoof = source.hasRoof;
        hasDoors = source.hasDoors;
        hasWipers = source.hasWipers;
        hasLamps = source.hasLamps;
        isAutomatic = source.isAutomatic;
        hasSunroof = source.hasSunroof;
        isActive = source.isActive;
        hasRadio = source.hasRadio;
        hasGps = source.hasGps;
        isVisible = source.isVisible;
        hasCamera = source.hasCamera;
        hasAirbag = source.hasAirbag;
        frozen = source.frozen;
        hasBrake = source.hasBrake;
        hasTurbo = source.hasTurbo;
        hasHorn = source.hasHorn;
        hasLights = source.hasLights;
        hasSpoiler = source.hasSpoiler;
        gearIndex = source.gearIndex;
        isDamaged = source.isDamaged;
        isLocked = source.isLocked;
        hasNitro = source.hasNitro;
        isBoosted = source.isBoosted;
        engineRpm = source.engineRpm;
        doorCount = source.doorCount;
        colorIndex = source.colorIndex;
        fuelLevel = source.fuelLevel;
        tireWear = source.tireWear;
        oilLevel = source.oilLevel;
        speed = source.speed;
        turnRate = source.turnRate;
        coolantTemp = source.coolantTemp;
        oilTemp = source.oilTemp;
        isAirborne = source.isAirborne;
        hasTrailer = source.hasTrailer;
        isOnFire = source.isOnFire;
        isRaceCar = source.isRaceCar;
        odometer = source.odometer;
        hasAlarm = source.hasAlarm;
        exhaustFlow = source.exhaustFlow;
        isPainted = source.isPainted;
        nitroLevel = source.nitroLevel;
        brakeTemp = source.brakeTemp;
        routeIndex = source.routeIndex;
        flipped = source.flipped;
        // The fields from here to springState are assigned only in copyFrom, not in readFrom; this
        // is how those values move between instances.
        isReversing = source.isReversing;
        spoilerRate = source.spoilerRate;
        driftRate = source.driftRate;
        airDensityRate = source.airDensityRate;
        boostTarget = source.boostTarget;
        steerRate = source.steerRate;
        kersRate = source.kersRate;
        replayStep = source.replayStep;
        steerInput = source.steerInput;
        throttleInput = source.throttleInput;
        frontLeftWheelX = source.frontLeftWheelX;
        isEngineRunning = source.isEngineRunning;
        isPowered = source.isPowered;
        fuelLevel2 = source.fuelLevel2;
        isDiffBlocked = source.isDiffBlocked;
        suspensionIndex = source.suspensionIndex;
        springState = source.springState;
        // Sensors and parts

        sensors.clear();
        // Entries are re-keyed by the effect's own id, matching the keys readFrom uses. The
        // CarEffectData objects themselves are shared with source, not duplicated.
        for (IntMap.Entry<CarEffectData> sensor : source.sensors)
            sensors.put(sensor.value.getId(), sensor.value);

        // Parts are merged, not replaced: everything this state already held stays, and each
        // source entry is appended unless that same object is already present.
        for (WorldEvent part :  source.parts) {
            if (!parts.contains(part, true))
                parts.add(part);
        }

        return this;
    }

    /**
     * Decodes bytes into a CarMessage without touching any field of this state. A malformed buffer
     * throws InvalidProtocolBufferException from the protobuf parser.
     */
    @Override
    public CarMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return CarMessage.parseFrom(data);
    }

    /**
     * id is assigned before parsing, so it is already changed if parseFrom throws. Neither this
     * method nor parseFrom applies the parsed message; the caller passes it to readFrom.
     */
    @Override
    public CarMessage parseState(long id, byte[] data) throws InvalidProtocolBufferException {
        this.id = id;
        return CarMessage.parseFrom(data);
    }

    /**
     * Takes the parent's values through copyFrom, so the same sharing and exclusions apply. The
     * parent must be a CarState at runtime, or the cast throws ClassCastException.
     */
    @Override
    public void attach(NetworkEntity<? extends GeneratedMessageV3> parent) {
        copyFrom((CarState) parent);
    }

    /**
     * Builds a fresh message from the current fields, with booleans set only when true. In Java
     * -0.0f equals 0.0f, so a negative zero is omitted like zero, while NaN is not equal to zero
     * and is written. For example, a position of (3.5, 0) produces only setPositionX(3.5).
     */
    @Override
    public CarMessage toMessage() {
        CarMessage.Builder builder = CarMessage.newBuilder();

        // timestamp is written without a zero check, unlike the numeric fields that follow.
        builder.setTimestamp(timestamp);

        // Only non-zero values are written
        if (position.x != 0.0f) builder.setPositionX(position.x);
        if (position.y != 0.0f) builder.setPositionY(position.y);
        if (velocity.x != 0.0f) builder.setVelocityX(velocity.x);
        if (velocity.y != 0.0f) builder.setVelocityY(velocity.y);
        if (gravityDirection.x != 0.0f) builder.setGravityDirectionX(gravityDirection.x);
        if (gravityDirection.y != 0.0f) builder.setGravityDirectionY(gravityDirection.y);
        if (forceVector.x != 0.0f) builder.setForceVectorX(forceVector.x);
        if (forceVector.y != 0.0f) builder.setForceVectorY(forceVector.y);
        if (linearVelocity.x != 0.0f) builder.setLinearVelocityX(linearVelocity.x);
        if (linearVelocity.y != 0.0f) builder.setLinearVelocityY(linearVelocity.y);
        if (linearAcceleration.x != 0.0f) builder.setLinearAccelerationX(linearAcceleration.x);
        if (linearAcceleration.y != 0.0f) builder.setLinearAccelerationY(linearAcceleration.y);
        if (suspension.x != 0.0f) builder.setSuspensionX(suspension.x);
        if (suspension.y != 0.0f) builder.setSuspensionY(suspension.y);
        if (bodyOffset.x != 0.0f) builder.setBodyOffsetX(bodyOffset.x);
        if (bodyOffset.y != 0.0f) builder.setBodyOffsetY(bodyOffset.y);
        if (steerOffset.x != 0.0f) builder.setSteerOffsetX(steerOffset.x);
        if (steerOffset.y != 0.0f) builder.setSteerOffsetY(steerOffset.y);
        if (centerOfMass.x != 0.0f) builder.setCenterOfMassX(centerOfMass.x);
        if (centerOfMass.y != 0.0f) builder.setCenterOfMassY(centerOfMass.y);
        if (frontAxle.x != 0.0f) builder.setFrontAxleX(frontAxle.x);
        if (frontAxle.y != 0.0f) builder.setFrontAxleY(frontAxle.y);
        if (rearAxle.x != 0.0f) builder.setRearAxleX(rearAxle.x);
        if (rearAxle.y != 0.0f) builder.setRearAxleY(rearAxle.y);
        if (wheelPosition.x != 0.0f) builder.setWheelPositionX(wheelPosition.x);
        if (wheelPosition.y != 0.0f) builder.setWheelPositionY(wheelPosition.y);
        if (rearOffset.x != 0.0f) builder.setRearOffsetX(rearOffset.x);
        if (rearOffset.y != 0.0f) builder.setRearOffsetY(rearOffset.y);
        if (exhaustOffset.x != 0.0f) builder.setExhaustOffsetX(exhaustOffset.x);
        if (exhaustOffset.y != 0.0f) builder.setExhaustOffsetY(exhaustOffset.y);
        if (doorOffset.x != 0.0f) builder.setDoorOffsetX(doorOffset.x);
        if (doorOffset.y != 0.0f) builder.setDoorOffsetY(doorOffset.y);
        if (mirrorOffset.x != 0.0f) builder.setMirrorOffsetX(mirrorOffset.x);
        if (mirrorOffset.y != 0.0f) builder.setMirrorOffsetY(mirrorOffset.y);
        if (trailerOffset.x != 0.0f) builder.setTrailerOffsetX(trailerOffset.x);
        if (trailerOffset.y != 0.0f) builder.setTrailerOffsetY(trailerOffset.y);
        if (gearIndex != 0) builder.setGearIndex(gearIndex);
        if (tireWear != 0.0f) builder.setTireWear(tireWear);
        if (oilLevel != 0.0f) builder.setOilLevel(oilLevel);

        if (speed != 0.0f) builder.setSpeed(speed);
        if (turnRate != 0.0f) builder.setTurnRate(turnRate);
        if (dampingRate != 0.0f) builder.setDampingRate(dampingRate);
        if (rollAngle != 0.0f) builder.setRollAngle(rollAngle);
        // engineRpm and doorCount are ints widened to float for the check. Any non-zero int stays
        // non-zero after widening, so the test still means "not zero".
        if (engineRpm != 0.0f) builder.setSeatCount(engineRpm);
        if (doorCount != 0.0f) builder.setDoorCount(doorCount);
        // fuelUse, batteryCharge, odometer and brakeTemp are doubles. Comparing them with 0.0f
        // widens the float zero to double, so each test is still a plain zero check.
        if (fuelUse != 0.0f) builder.setFuelUse(fuelUse);

        if (clutch != 0.0f) builder.setClutch(clutch);
        if (engineLoad != 0.0f) builder.setEngineLoad(engineLoad);
        if (batteryCharge != 0.0f) builder.setBatteryCharge(batteryCharge);

        if (verticalSpeed != 0.0f) builder.setVerticalSpeed(verticalSpeed);
        if (downforce != 0.0f) builder.setDownforce(downforce);

        if (maxSpeed != 0.0f) builder.setMaxSpeed(maxSpeed);
        if (yawRate != 0.0f) builder.setYawRate(yawRate);
        if (acceleration != 0.0f) builder.setAcceleration(acceleration);
        if (lateralSpeed != 0.0f) builder.setLateralSpeed(lateralSpeed);
        if (heading != 0.0f) builder.setHeading(heading);
        if (longSpeed != 0.0f) builder.setLongSpeed(longSpeed);
        if (pitchAngle != 0.0f) builder.setPitchAngle(pitchAngle);
        if (springRate != 0.0f) builder.setSpringRate(springRate);
        if (trackWidth != 0.0f) builder.setTrackWidth(trackWidth);
        if (wheelRadius != 0.0f) builder.setWheelRadius(wheelRadius);
        if (tireGrip != 0.0f) builder.setTireGrip(tireGrip);
        if (engineTorque != 0.0f) builder.setEngineTorque(engineTorque);
        if (wheelBase != 0.0f) builder.setWheelBase(wheelBase);
        if (mass != 0.0f) builder.setMass(mass);
        if (angularSpeed != 0.0f) builder.setAngularSpeed(angularSpeed);

        if (steering != 0.0f) builder.setSteering(steering);
        if (rotation != 0.0f) builder.setRotation(rotation);
        if (angle != 0.0f) builder.setAngle(angle);
        if (density != 0.0f) builder.setDensity(density);
        if (friction != 0.0f) builder.setFriction(friction);
        if (restitution != 0.0f) builder.setRestitution(restitution);
        if (drag != 0.0f) builder.setDrag(drag);

        if (colorIndex != 0) builder.setColorIndex(colorIndex);
        if (fuelLevel != 0.0f) builder.setFuelLevel(fuelLevel);
        if (odometer != 0.0f) builder.setOdometer(odometer);
        // Set boolean fields (only if true)
        if (isLocked2) builder.setIsLocked2(true);
        if (hasRoof) builder.setHasRoof(true);

        if (hasDoors) builder.setHasDoors(true);
        if (hasLamps) builder.setHasLamps(true);
        if (hasWipers) builder.setHasWipers(true);
        if (isAutomatic) builder.setIsAutomatic(true);
        if (hasSunroof) builder.setHasSunroof(true);
        if (isActive) builder.setIsActive(true);
        if (hasRadio) builder.setHasRadio(true);
        if (hasGps) builder.setHasGps(true);
        if (isVisible) builder.setIsVisible(true);
        if (hasCamera) builder.setHasCamera(true);
        if (hasAirbag) builder.setHasAirbag(true);
        if (frozen) builder.setFrozen(true);
        if (hasBrake) builder.setHasBrake(true);
        if (hasTurbo) builder.setHasTurbo(true);
        if (hasHorn) builder.setHasHorn(true);
        if (hasLights) builder.setHasLights(true);
        if (hasSpoiler) builder.setHasSpoiler(true);
        if (isDamaged) builder.setIsDamaged(true);
        if (isLocked) builder.setIsLocked(true);
        if (hasNitro) builder.setHasNitro(true);
        if (isBoosted) builder.setIsBoosted(true);
        if (isAirborne) builder.setIsAirborne(true);
        if (hasTrailer) builder.setHasTrailer(true);
        if (isOnFire) builder.setIsOnFire(true);
        if (isRaceCar) builder.setIsRaceCar(true);
        if (hasAlarm) builder.setHasAlarm(true);
        if (isPainted) builder.setIsPainted(true);
        if (cameraOffset.x != 0.0f) builder.setCameraOffsetX(cameraOffset.x);
        if (cameraOffset.y != 0.0f) builder.setCameraOffsetY(cameraOffset.y);
        if (gearRatio != 0.0f) builder.setGearRatio(gearRatio);
        if (lightOffset.x != 0.0f) builder.setLightOffsetX(lightOffset.x);
        if (lightOffset.y != 0.0f) builder.setLightOffsetY(lightOffset.y);
        if (steerAngle != 0.0f) builder.setSteerAngle(steerAngle);
        if (wheelSpin.x != 0.0f) builder.setWheelSpinX(wheelSpin.x);
        if (wheelSpin.y != 0.0f) builder.setWheelSpinY(wheelSpin.y);
        if (throttle != 0.0f) builder.setThrottle(throttle);
        if (antennaOffset.x != 0.0f) builder.setAntennaOffsetX(antennaOffset.x);
        if (antennaOffset.y != 0.0f) builder.setAntennaOffsetY(antennaOffset.y);
        if (brakeForce != 0.0f) builder.setBrakeForce(brakeForce);
        if (coolantTemp != 0.0f) builder.setCoolantTemp(coolantTemp);
        if (oilTemp != 0.0f) builder.setOilTemp(oilTemp);
        if (exhaustFlow != 0.0f) builder.setExhaustFlow(exhaustFlow);
        if (nitroLevel != 0.0f) builder.setNitroLevel(nitroLevel);
        if (brakeTemp != 0.0) builder.setBrakeTemp(brakeTemp);
        if (routeIndex != 0) builder.setRouteIndex(routeIndex);
        // flipped is the one boolean written without a condition, false included.
        builder.setFlipped(flipped);
        // Effects are added in the IntMap's iteration order, which need not match the order in
        // which readFrom received them.
        for (CarEffectData sensor : sensors.values()) {
            builder.addEffects(sensor.toProto());
        }

        // Every part in parts is sent, including ones kept from earlier reads, because the array
        // is never cleared in this class.
        for (WorldEvent part : parts) {
            builder.addParts(part.toMessage());
        }
        // This class never stores null in attachedPart, so unless outside code assigns null to the
        // public field, a default CarData from the constructor is sent even when none was
        // received.
        if (attachedPart != null) {
            builder.setAttachedPart(attachedPart.toProto());
        }
        return builder.build();
    }

    /**
     * Creates a fresh state, sets id, then applies the message. parts starts empty, so every
     * parsed part is appended unless the same object repeats.
     */
    public static CarState fromMessage(long id, CarMessage message) {
        var state = new CarState();
        state.id = id;
        state.readFrom(message);
        return state;
    }

    /**
     * Allocates the collections and a default CarData so readFrom, copyFrom and toMessage can use
     * them without null checks; the vector fields are already set up at their declarations.
     */
    public CarState() {
        this.attachedPart = new CarData();
        this.sensors = new IntMap<>();
        this.parts = new Array<>();
        this.sensorList = new Array<>();
    }

    @Override
    public boolean isFlipped() { return flipped; }
    /**
     * Returns timestamp, not id; the id is read through getId.
     */
    @Override
    public long getCarId() { return timestamp; }

    // Refills and returns the shared list of the current sensors
    @Override
    public Array<ObjectInfo> getEffects() {
        // The same sensorList is cleared and refilled each time, so a list returned by an earlier
        // call changes on the next one. A caller needing a stable list must copy it before calling
        // again.
        sensorList.clear();
        for (ObjectInfo effect : sensors.values()) {
            sensorList.add(effect);
        }
        return sensorList;
    }
    @Override
    public float getCruising() {
        return this.pitchAngle;
    }
    @Override
    public boolean isCollided(){ return this.hasTurbo; }
    @Override
    public boolean isUnderWater(){ return this.isLocked2; }

    /**
     * getHeadPosition and getWorldPosition both return the linearVelocity vector itself, not a
     * copy.
     */
    @Override
    public Vector2 getHeadPosition() { return linearVelocity; }
    @Override
    public Vector2 getBodyOffset() { return rearOffset; }
    @Override
    public Vector2 getForward() {
        return steerOffset;
    }
    @Override
    public Vector2 getRearAxle() {
        return forceVector;
    }
    @Override
    public float getRideHeight() {
        return angle;
    }
    @Override
    public Vector2 getAttachPoint() {
        return trailerOffset;
    }
    @Override
    public Vector2 getNormal(){ return wheelPosition; }
    @Override
    public Vector2 getGravity(){ return velocity; }
    @Override
    public boolean isRaceCar(){ return this.isRaceCar; }
    @Override
    public Vector2 getImpulse(){ return mirrorOffset; }
    @Override
    public boolean isAirborne(){ return this.isAirborne; }
    @Override
    public Vector2 getCenter(){ return linearAcceleration; }

    @Override
    public float getGripRight() {
        return drag;
    }
    @Override
    public Vector2 getForce() {
        return wheelSpin;
    }

    @Override
    public boolean isOnFire() { return isOnFire; }

    @Override
    public float getYaw() {
        return gearRatio;
    }
    @Override
    public Vector2 getTarget() { return centerOfMass; }
    @Override
    public float getBoostLevel() { return this.rollAngle; }

    @Override
    public boolean isEmbarking(){ return this.hasTrailer; }
    @Override
    public float getDownforce(){ return this.longSpeed; }

    @Override
    public float getFrontLoad() {return oilTemp;}
    @Override
    public double getDistance() {return odometer;}
    @Override
    public float getDamageLevel() {return this.steerAngle;}
    @Override
    public float getFuelLevel() {return fuelLevel;}

    @Override
    public Array<WorldEvent> getCars() {
        return parts;
    }

    @Override
    public float getOversteer() {return this.heading;}
    /**
     * Returns engineLoad; the message carries it as its own engine-load field.
     */
    @Override
    public float getRpmLimit() { return engineLoad; }
    @Override
    public float getFrontGrip() {
        return acceleration;
    }
    @Override
    public float getHeat() {
        return this.wheelRadius;
    }

    @Override
    public float getExhaustFlow() {return this.exhaustFlow;}

    /**
     * The accessors from here down to steering() each return the field of the same name.
     */
    @Override
    public Vector2 frontAxle() {
        return frontAxle;
    }

    @Override
    public Vector2 position() {
        return position;
    }

    @Override
    public boolean canUse() {
        return canUse;
    }

    @Override
    public Vector2 antennaOffset() {
        return antennaOffset;
    }

    @Override
    public boolean isAutomatic() {
        return isAutomatic;
    }

    @Override
    public float nitroLevel() {
        return nitroLevel;
    }

    @Override
    public float auxFactor() {
        return auxFactor;
    }

    @Override
    public boolean hasAirbag() {
        return hasAirbag;
    }

    @Override
    public float tireWear() {
        return tireWear;
    }

    @Override
    public float downforce() {
        return downforce;
    }

    @Override
    public Vector2 doorOffset() {
        return doorOffset;
    }

    @Override
    public boolean frozen() {
        return frozen;
    }

    @Override
    public float tireGrip() {
        return tireGrip;
    }

    @Override
    public float oilLevel() {
        return oilLevel;
    }

    @Override
    public float verticalSpeed() {
        return verticalSpeed;
    }

    @Override
    public boolean hasLights() {
        return hasLights;
    }

    @Override
    public Vector2 rearAxle() {
        return rearAxle;
    }

    @Override
    public int gearIndex() {
        return gearIndex;
    }

    @Override
    public float steering() {
        return steering;
    }

    @Override
    public Vector2 getPosition() { return position; }

    /**
     * Returns frontAxle, the same vector that frontAxle() and getFrontAxlePosition return.
     */
    @Override
    public Vector2 getVelocity() { return frontAxle; }

    @Override
    public float getSpeed() { return speed; }

    @Override
    public float getBrake() { return brakeForce; }

    /**
     * Returns fuelLevel, the same value as getFuelLevel.
     */
    @Override
    public float getAngularVelocity() { return fuelLevel; }

    @Override
    public Vector2 getFrontAxlePosition() { return frontAxle; }

    @Override
    public Vector2 getRearAxlePosition() { return rearAxle; }

    /**
     * Narrows the double odometer to float, rounding to the nearest float. For example, 16777217.0
     * becomes 16777216.0f, and magnitudes beyond the float range become infinity.
     */
    @Override
    public float getMass() { return (float) odometer; }

    @Override
    public boolean isFinished() { return frozen; }

    /**
     * Returns isOnFire; the isReversing field is exposed through isOnTrack instead.
     */
    @Override
    public boolean isReversing() { return isOnFire; }

    @Override
    public boolean isBraking() { return hasBrake; }

    @Override
    public int getGear() { return gearIndex; }

    /**
     * Returns the position vector, the same object as position() and getPosition().
     */
    @Override
    public Vector2 getAcceleration() { return position; }

    @Override
    public float getAltitude() { return trackWidth; }

    @Override
    public float getBoostPressure() { return oilLevel; }

    @Override
    public float getClutchPosition() { return steering; }

    @Override
    public float getCooldown() { return tireGrip; }

    @Override
    public float getDamage() { return steerAngle; }

    @Override
    public Vector2 getDirection() { return antennaOffset; }

    @Override
    public float getEnergy() { return nitroLevel; }

    @Override
    public Vector2 getExitPoint() { return doorOffset; }

    @Override
    public float getLateralG() { return downforce; }

    @Override
    public float getLoad() { return verticalSpeed; }

    @Override
    public Vector2 getLocalVelocity() { return rearAxle; }

    @Override
    public float getMaxBoost() { return exhaustFlow; }

    @Override
    public float getVolume() { return pitchAngle; }

    @Override
    public float getWaterTemp() { return tireWear; }

    @Override
    public float getWheelGrip() { return acceleration; }

    /**
     * Returns isAirborne; the isBoosted field itself is returned by isHandbrakeOn.
     */
    @Override
    public boolean isBoosted() { return isAirborne; }

    @Override
    public boolean isOnTrack() { return isReversing; }

    @Override
    public boolean isPitLane() { return hasLamps; }

    @Override
    public boolean isSliding() { return hasAlarm; }

    @Override
    public boolean isSoundOn() { return isRaceCar; }

    @Override
    public boolean isSpinning() { return hasTrailer; }

    /**
     * Returns isLocked2, as isUnderWater does.
     */
    @Override
    public boolean isSubmerged() { return isLocked2; }

    @Override
    public CarData getCarData() { return attachedPart; }

    /**
     * Returns only the x component of linearVelocity as a float value, so unlike the vector
     * getters it gives the caller no way to change state.
     */
    @Override
    public float getFriction() { return linearVelocity.x; }

    @Override
    public Vector2 getHeading() { return steerOffset; }

    @Override
    public Vector2 getWorldPosition() { return linearVelocity; }

    @Override
    public boolean isBroken() { return isDamaged; }

    @Override
    public boolean isEngineRunning() { return isEngineRunning; }

    @Override
    public boolean isDiffBlocked() { return isDiffBlocked; }

    /**
     * Returns the springState reference, which copyFrom shares between instances and readFrom
     * never sets.
     */
    @Override
    public Gearbox.ShiftMode getShiftMode() { return springState; }
}
