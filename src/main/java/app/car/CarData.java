/*
 * Holds a car's figures as plain public fields grouped into nested classes: two Engine, two
 * Chassis and two Gearbox groups plus Controls, Suspension and Position. It converts them to and
 * from CarProto.CarDataMessage. toProto writes every field except Controls.level, tier and rating,
 * readFrom copies the message back field by field, and copy chains the two, so a copy carries
 * those three as zero. A one-shot changed flag is set by markChanged or readFrom and cleared
 * whenever consumeChanged or toProto reads it. The getters hand out the live nested objects, so
 * edits made through them change this CarData directly.
 */
package app.car;

import com.google.protobuf.InvalidProtocolBufferException;

import com.badlogic.gdx.math.Vector2;

import app.codec.MessageCodec;
import app.kart.ItemShape;
import app.kart.Side;
import app.messages.CarProto;

public class CarData
implements MessageCodec<CarProto.CarDataMessage> {
    private Engine engine = new Engine();
    private Gearbox reverseGearbox = new Gearbox();
    private boolean changed = false;
    private Suspension suspension = new Suspension();
    private Chassis rearChassis = new Chassis();
    private Chassis chassis = new Chassis();
    private Gearbox gearbox = new Gearbox();
    private Controls controls = new Controls();
    private Position position = new Position();
    private Engine rearEngine = new Engine();

    public static CarData fromProto(CarProto.CarDataMessage carDataMessage) {
        // Returns null for a null message instead of throwing, unlike readFrom, which rejects null
        // with IllegalArgumentException.
        if (carDataMessage == null) {
            return null;
        }
        CarData carData = new CarData();
        carData.readFrom(carDataMessage);
        return carData;
    }

    public Suspension getSuspension() {
        return this.suspension;
    }

    // Returns the changed flag and clears it.
    public boolean consumeChanged() {
        // A second call in a row returns false unless markChanged or readFrom has run between the
        // two calls.
        boolean bl = this.changed;
        this.changed = false;
        return bl;
    }

    /**
     * Only consumeChanged, toProto through consumeChanged, and readFrom with a false message value
     * clear the flag again.
     */
    public void markChanged() {
        this.changed = true;
    }

    @Override
    public CarProto.CarDataMessage parseFrom(byte[] byArray) throws InvalidProtocolBufferException {
        // Only parses the bytes into a message; this object's fields stay as they are until
        // readFrom is called with the result.
        return CarProto.CarDataMessage.parseFrom(byArray);
    }

    /**
     * This is not a pure read: it consumes the changed flag, so a second call right afterwards
     * reports changed as false. Enums are sent as ordinals, so the order of the ItemShape and Side
     * constants is part of the message format. amount repeats the heading (the chassis length), so
     * a receiver (CarState.readFrom) takes only data from a built car.
     */
    public CarProto.CarDataMessage toProto() {
        // Values are read from the nested objects at call time, so the message reflects any edits
        // made through the getters since the last read.
        return CarProto.CarDataMessage.newBuilder().setHeading(this.position.heading).setEngineCylinders(this.engine.cylinders).setEnginePower(this.engine.power).setEngineTurbocharged(this.engine.turbocharged).setEngineIdle(this.engine.idle).setEngineBoostLimit(this.engine.boostLimit).setEngineRedline(this.engine.redline).setEngineTorque(this.engine.torque).setEngineInertia(this.engine.inertia).setEngineVolume(this.engine.volume).setEngineEfficiency(this.engine.efficiency).setChassisHeight(this.chassis.height).setChassisLength(this.chassis.length).setChassisWidth(this.chassis.width).setChassisMass(this.chassis.mass).setChassisWheelbase(this.chassis.wheelbase).setGearboxRatio(this.gearbox.ratio).setGearboxShiftTime(this.gearbox.shiftTime).setGearboxKind(this.gearbox.kind.ordinal()).setGearboxShiftMode(this.gearbox.shiftMode.ordinal()).setRearEngineCylinders(this.rearEngine.cylinders).setRearEnginePower(this.rearEngine.power).setRearEngineTurbocharged(this.rearEngine.turbocharged).setRearEngineIdle(this.rearEngine.idle).setRearEngineBoostLimit(this.rearEngine.boostLimit).setRearEngineRedline(this.rearEngine.redline).setRearEngineTorque(this.rearEngine.torque).setRearEngineInertia(this.rearEngine.inertia).setRearEngineVolume(this.rearEngine.volume).setRearEngineEfficiency(this.rearEngine.efficiency).setRearChassisHeight(this.rearChassis.height).setRearChassisLength(this.rearChassis.length).setRearChassisWidth(this.rearChassis.width).setRearChassisMass(this.rearChassis.mass).setRearChassisWheelbase(this.rearChassis.wheelbase).setReverseGearboxRatio(this.reverseGearbox.ratio).setReverseGearboxShiftTime(this.reverseGearbox.shiftTime).setReverseGearboxKind(this.reverseGearbox.kind.ordinal()).setReverseGearboxShiftMode(this.reverseGearbox.shiftMode.ordinal()).setSteer(this.controls.steer).setThrottle(this.controls.throttle).setYaw(this.controls.yaw).setLights(this.controls.lights).setMode(this.controls.mode).setGear(this.controls.gear).setBoost(this.controls.boost).setNitro(this.controls.nitro).setAutoShift(this.controls.autoShift).setTraction(this.controls.traction).setBrake(this.controls.brake).setClutch(this.controls.clutch).setStability(this.controls.stability).setHandbrake(this.controls.handbrake).setPitch(this.controls.pitch).setTurbo(this.controls.turbo).setRoll(this.controls.roll).setSuspensionRearTravel(this.suspension.rearTravel).setSuspensionFrontTravel(this.suspension.frontTravel).setSuspensionActive(this.suspension.active).setChanged(this.consumeChanged()).setCenterX(this.position.center.x).setCenterY(this.position.center.y).setAmount(this.position.heading).build();
    }

    public CarData copy() {
        // The copy inherits the changed flag while this object's flag is cleared, because toProto
        // consumes it on the way. For example, a CarData with changed true yields a copy with
        // changed true and drops to false itself. Controls.level, tier and rating are not in the
        // message, so the copy has them at zero.
        return CarData.fromProto(this.toProto());
    }

    @Override
    public void readFrom(CarProto.CarDataMessage carDataMessage) {
        if (carDataMessage == null) {
            throw new IllegalArgumentException("proto is null");
        }
        // Scalar fields are copied one by one, and a field the sender never set comes in as the
        // message's default for it, replacing the current value.
        this.position.heading = carDataMessage.getHeading();
        // The changed flag is overwritten from the message, so reading can clear a pending change
        // as well as set one.
        this.changed = carDataMessage.getChanged();
        this.engine.cylinders = carDataMessage.getEngineCylinders();
        this.engine.power = carDataMessage.getEnginePower();
        this.engine.turbocharged = carDataMessage.getEngineTurbocharged();
        this.engine.idle = carDataMessage.getEngineIdle();
        this.engine.redline = carDataMessage.getEngineRedline();
        this.engine.torque = carDataMessage.getEngineTorque();
        this.engine.inertia = carDataMessage.getEngineInertia();
        this.engine.volume = carDataMessage.getEngineVolume();
        this.engine.efficiency = carDataMessage.getEngineEfficiency();
        this.engine.boostLimit = carDataMessage.getEngineBoostLimit();
        this.rearEngine.cylinders = carDataMessage.getRearEngineCylinders();
        this.rearEngine.power = carDataMessage.getRearEnginePower();
        this.rearEngine.turbocharged = carDataMessage.getRearEngineTurbocharged();
        this.rearEngine.idle = carDataMessage.getRearEngineIdle();
        this.rearEngine.redline = carDataMessage.getRearEngineRedline();
        this.rearEngine.torque = carDataMessage.getRearEngineTorque();
        this.rearEngine.inertia = carDataMessage.getRearEngineInertia();
        this.rearEngine.volume = carDataMessage.getRearEngineVolume();
        this.rearEngine.efficiency = carDataMessage.getRearEngineEfficiency();
        this.rearEngine.boostLimit = carDataMessage.getRearEngineBoostLimit();
        this.chassis.width = carDataMessage.getChassisWidth();
        this.chassis.mass = carDataMessage.getChassisMass();
        this.chassis.wheelbase = carDataMessage.getChassisWheelbase();
        this.chassis.height = carDataMessage.getChassisHeight();
        this.chassis.length = carDataMessage.getChassisLength();
        this.rearChassis.width = carDataMessage.getRearChassisWidth();
        this.rearChassis.mass = carDataMessage.getRearChassisMass();
        this.rearChassis.wheelbase = carDataMessage.getRearChassisWheelbase();
        this.rearChassis.height = carDataMessage.getRearChassisHeight();
        this.rearChassis.length = carDataMessage.getRearChassisLength();
        this.gearbox.ratio = carDataMessage.getGearboxRatio();
        // An ordinal outside the enum's range keeps the value the field already holds; on a fresh
        // CarData that is BARREL for kind.
        this.gearbox.kind = CarData.valueAt(ItemShape.values(), carDataMessage.getGearboxKind(), this.gearbox.kind);
        this.gearbox.shiftTime = carDataMessage.getGearboxShiftTime();
        // Shift mode is checked the same way against Side's constants, falling back to BACK on a
        // fresh object.
        this.gearbox.shiftMode = CarData.valueAt(Side.values(), carDataMessage.getGearboxShiftMode(), this.gearbox.shiftMode);
        this.reverseGearbox.ratio = carDataMessage.getReverseGearboxRatio();
        this.reverseGearbox.kind = CarData.valueAt(ItemShape.values(), carDataMessage.getReverseGearboxKind(), this.reverseGearbox.kind);
        this.reverseGearbox.shiftTime = carDataMessage.getReverseGearboxShiftTime();
        this.reverseGearbox.shiftMode = CarData.valueAt(Side.values(), carDataMessage.getReverseGearboxShiftMode(), this.reverseGearbox.shiftMode);
        this.controls.steer = carDataMessage.getSteer();
        this.controls.throttle = carDataMessage.getThrottle();
        this.controls.yaw = carDataMessage.getYaw();
        this.controls.lights = carDataMessage.getLights();
        this.controls.mode = carDataMessage.getMode();
        this.controls.gear = carDataMessage.getGear();
        this.controls.boost = carDataMessage.getBoost();
        this.controls.nitro = carDataMessage.getNitro();
        this.controls.autoShift = carDataMessage.getAutoShift();
        this.controls.traction = carDataMessage.getTraction();
        this.controls.brake = carDataMessage.getBrake();
        this.controls.clutch = carDataMessage.getClutch();
        this.controls.pitch = carDataMessage.getPitch();
        this.controls.roll = carDataMessage.getRoll();
        this.controls.turbo = carDataMessage.getTurbo();
        this.controls.handbrake = carDataMessage.getHandbrake();
        this.controls.stability = carDataMessage.getStability();
        this.suspension.rearTravel = carDataMessage.getSuspensionRearTravel();
        this.suspension.frontTravel = carDataMessage.getSuspensionFrontTravel();
        this.suspension.active = carDataMessage.getSuspensionActive();
        // Sets the existing center vector in place rather than replacing it, so a Vector2 obtained
        // earlier through getPosition sees the new values. Controls.level, tier and rating are
        // left as they were.
        this.position.center.set(carDataMessage.getCenterX(), carDataMessage.getCenterY());
    }

    private static <T> T valueAt(T[] values, int index, T fallback) {
        // Bounds check for enum ordinals: with three values, index 2 returns values[2], while 3 or
        // -1 returns the fallback.
        if (index >= 0 && index < values.length) {
            return values[index];
        }
        return fallback;
    }

    public Position getPosition() {
        return this.position;
    }

    public Controls getControls() {
        return this.controls;
    }

    /** The engine's figures: the rpm range of getControls, and the engine's level, tier and rating. */
    public Controls getEngineData() {
        // Returns the very same Controls instance as getControls, so changes made through either
        // are seen by both.
        return this.controls;
    }

    public Gearbox getGearbox() {
        return this.gearbox;
    }

    public Chassis getChassis() {
        return this.chassis;
    }

    public Engine getEngine() {
        return this.engine;
    }

    public Gearbox getReverseGearbox() {
        return this.reverseGearbox;
    }

    public Chassis getRearChassis() {
        return this.rearChassis;
    }

    public Engine getRearEngine() {
        return this.rearEngine;
    }

    public static class Suspension {
        public boolean active = false;
        public float frontTravel = 0.0f;
        public float rearTravel = 0.0f;

        public Suspension() {
        }
    }

    /**
     * The engine and drivetrain figures Vehicle.applyCarData takes from the drivetrain: rpm
     * range and shift-light points, boost, temperature and pedal state. The accessors name them.
     */
    public static class Controls {
        public float brake = 0.0f;
        public float pitch = 0.0f;
        public boolean autoShift = false;
        public float nitro = 0.0f;
        public float roll = 0.0f;
        public float lights = 0.0f;
        public boolean stability = false;
        public boolean traction = false;
        public float throttle = 0.0f;
        public float clutch = 0.0f;
        public float turbo = 0.0f;
        public float boost = 0.0f;
        public float handbrake = 0.0f;
        public float steer = 0.0f;
        public float yaw = 0.0f;
        public int mode = 0;
        public int gear = 0;
        /**
         * level, tier and rating are neither written by toProto nor read by readFrom, so they
         * survive a readFrom but are lost in copy.
         */
        public int level = 0;
        public int tier = 0;
        public float rating = 0.0f;

        public Controls() {
        }

        /**
         * Each accessor returns a field under another name: max rpm is steer, min rpm is clutch
         * and idle rpm is mode. The message carries them under the field names, not the accessor
         * names.
         */
        public float getMaxRpm() {
            return this.steer;
        }

        public float getMinRpm() {
            return this.clutch;
        }

        public int getIdleRpm() {
            return this.mode;
        }

        /** Where the shift light turns yellow. */
        public float getShiftDownRpm() {
            return this.lights;
        }

        /** Where the shift light turns green. */
        public float getShiftUpRpm() {
            return this.handbrake;
        }

        /** Where the shift light turns red. */
        public int getCutOffRpm() {
            return this.gear;
        }

        public float getMaxWaterTemp() {
            return this.pitch;
        }

        public float getMaxBoostPressure() {
            // Takes the largest of turbo, boost and nitro: with 1.2, 0.8 and 1.5 the result is
            // 1.5.
            return Math.max(this.turbo, Math.max(this.boost, this.nitro));
        }

        public boolean hasLeftBlowOff() {
            // Both blow-off flags come from the autoShift and stability booleans, which the
            // message carries under those names.
            return this.autoShift;
        }

        public boolean hasRightBlowOff() {
            return this.stability;
        }
    }

    /**
     * gearbox and reverseGearbox share this shape. toProto sends kind and shiftMode as ordinals,
     * so neither field may be null when a message is built.
     */
    public static class Gearbox {
        public float ratio = 0.0f;
        public float shiftTime = 0.0f;
        /**
         * These defaults are what readFrom keeps when a message carries an out-of-range ordinal
         * into a fresh CarData.
         */
        public Side shiftMode = Side.BACK;
        public ItemShape kind = ItemShape.BARREL;

        public Gearbox() {
        }
    }

    /**
     * Five floats per chassis, all sent and read back without conversion.
     */
    public static class Chassis {
        public float length = 0.0f;
        public float width = 0.0f;
        public float mass = 0.0f;
        public float height = 0.0f;
        public float wheelbase = 0.0f;

        public Chassis() {
        }
    }

    /**
     * One wheel's figures: getEngine holds the front wheel, getRearEngine the rear one (see
     * Vehicle.applyCarData). The accessors name the fields that are read as wheel settings.
     */
    public static class Engine {
        /**
         * The accessors below return turbocharged, boostLimit, idle and efficiency under other
         * names; the remaining fields are only reached directly.
         */
        public float efficiency = 0.0f;
        public float volume = 0.0f;
        public float inertia = 0.0f;
        public int cylinders = 0;
        public float power = 0.0f;
        public float boostLimit = 0.0f;
        public boolean turbocharged = false;
        public float torque = 0.0f;
        public float redline = 0.0f;
        public float idle = 0.0f;

        public Engine() {
        }

        public boolean isGrounded() {
            return this.turbocharged;
        }

        /** The wheel's camber, in degrees. */
        public float getCamber() {
            return this.boostLimit;
        }

        /** The rim offset, in millimetres. */
        public float getOffset() {
            return this.idle;
        }

        /** The tyre width, in millimetres. */
        public float getWidth() {
            return this.efficiency;
        }
    }

    public static class Position {
        /**
         * Readers of getPosition may keep this vector, and readFrom updates it in place rather
         * than reassigning it.
         */
        public Vector2 center = new Vector2();
        public float heading = 0.0f;

        public Position() {
        }
    }
}
