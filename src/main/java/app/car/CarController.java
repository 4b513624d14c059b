/*
 * Drives a locally controlled vehicle, for which isRemote is always false. Pedal, gear, clutch and
 * handbrake commands go to the drivetrain, axles and wheels that it reaches through its getters.
 * Throttle, brake, clutch and shift commands are also reported as InputAction values through
 * sendReplayInput. Identity rests on the car id given to the constructor, and request and race ids
 * are set fluently after construction. The two launch methods and stop switch axle braking through
 * setEnabled before or after they touch the drivetrain.
 */
package app.car;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

import app.core.tween.GameObject;
import app.core.tween.WorldEvent;
import app.car.tuning.CarConfig;
import app.vehicle.drivetrain.ClutchMode;
import app.vehicle.drivetrain.Gearbox;
import app.vehicle.wheel2.Drivable;
import car.drivetrain.DriveType;
import i.b.d.i0.input.InputAction;

import net.engio.mbassy.bus.MBassador;

public class CarController
extends Vehicle {
    private int requestId = 0;
    private long raceId = 0L;
    private final byte[] replayData;
    private long carId;

    /**
     * The last argument becomes carId, which getId returns and equals and hashCode compare.
     */
    public CarController(GameObject gameObject, MBassador<WorldEvent> messageBus, byte[] byArray, boolean bl, long l) {
        super(gameObject, messageBus, bl);
        this.replayData = byArray;
        this.carId = l;
    }

    @Override
    public void resetAt(CarConfig carConfig, Vector3 vector3) {
        // A null position falls back to resetWith, which takes only the config; any other position
        // goes to the parent's resetAt.
        if (vector3 == null) {
            super.resetWith(carConfig);
            return;
        }
        super.resetAt(carConfig, vector3);
    }

    public void applyImpulses(Array<Vector2> array, boolean bl) {
        this.getChassis().fillVertices(array, bl);
    }

    public void setHandbrake(boolean bl) {
        this.getFrontWheel().setBraking(bl ? true : false);
        this.getRearWheel().setBraking(bl ? true : false);
    }

    @Override
    public Gearbox.ShiftMode getTransmissionMode() {
        return this.getDrivetrain().getState();
    }

    public void setNitro(boolean bl) {
        this.getFrontWheel().setLocked(bl ? true : false);
        this.getRearWheel().setLocked(bl ? true : false);
    }

    /**
     * Releases axle braking first through setEnabled(false). It then puts the clutch in DRIVE,
     * shifts up one gear from wherever the gearbox stands and applies full throttle, 1.0.
     */
    public void launchDrive() {
        this.setEnabled(false);
        this.getDrivetrain().setClutchMode(ClutchMode.DRIVE);
        this.getDrivetrain().getGearbox().upshift();
        this.getDrivetrain().setThrottle(1.0f);
    }

    public void setEngineOn(boolean bl) {
        this.getDrivetrain().setEnabled(bl);
    }

    /**
     * Same sequence as launchDrive, but it selects gear 1 directly instead of shifting up, so the
     * result does not depend on the gear held before.
     */
    public void launchDriveGear() {
        this.setEnabled(false);
        this.getDrivetrain().setClutchMode(ClutchMode.DRIVE);
        this.getDrivetrain().getGearbox().setGear(1);
        this.getDrivetrain().setThrottle(1.0f);
    }

    public CarController withRequestId(int n) {
        this.requestId = n;
        return this;
    }

    public CarController withRaceId(long l) {
        this.raceId = l;
        return this;
    }

    /**
     * The argument goes straight to both axles' braking, so true turns axle braking on and false
     * turns it off; the method returns this for chaining.
     */
    public Vehicle2 setEnabled(boolean bl) {
        this.getRearAxle().setBraking(bl);
        this.getFrontAxle().setBraking(bl);
        return this;
    }

    public void setHorn(boolean bl) {
        this.getDrivetrain().getExhaustTemp().setEngaged(bl);
    }

    @Override
    public long getId() {
        return this.carId;
    }

    @Override
    public boolean isOnGround() {
        return this.getFrontAxle().isOnGround() || this.getRearAxle().isOnGround();
    }

    public void reset() {
        this.getChassis().resetState();
    }

    public void setSurface(DriveType driveType) {
        this.getDrivetrain().setDriveType(driveType);
    }

    @Override
    public void shiftDown() {
        this.getDrivetrain().reset();
        this.sendReplayInput(InputAction.SHIFT_DOWN);
    }

    public void setTrackEvent(Drivable.Listener2 listener) {
        this.getDrivetrain().addListener(listener);
    }

    @Override
    public void shiftUp() {
        // The destroyed state is read before the input is sent. Only in that state is the same
        // action also fed back through onReplayInput.
        boolean bl = this.getDrivetrain().isDestroyed();
        InputAction inputAction = InputAction.SHIFT_UP;
        this.sendReplayInput(inputAction);
        if (bl) {
            this.onReplayInput(inputAction);
        }
    }

    @Override
    public void dispose() {
        this.release();
        this.applyAll();
    }

    @Override
    public boolean equals(Object object) {
        boolean bl = true;
        if (this == object) {
            return bl;
        }
        if (object == null) {
            return false;
        }
        Vehicle2 vehicle = (Vehicle2)object;
        if (vehicle.isDisposed()) {
            return false;
        }
        if (this.carId != vehicle.getId()) {
            bl = false;
        }
        return bl;
    }

    @Override
    public boolean isFinished() {
        return this.getDrivetrain().isBroken();
    }

    @Override
    public void setClutch(boolean bl) {
        // setFlag's result decides whether anything is sent: when it returns false, no clutch
        // input is recorded.
        if (!this.getDrivetrain().setFlag(bl)) {
            return;
        }
        if (bl) {
            this.sendReplayInput(InputAction.CLUTCH_DOWN);
            return;
        }
        this.sendReplayInput(InputAction.CLUTCH_UP);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits the way Long.hashCode does. For id 0x100000002, the
        // high half 1 is XORed into the low half 2, which gives 3.
        long l = this.carId;
        return (int)(l ^ l >>> 32);
    }

    @Override
    public boolean isRemote() {
        return false;
    }

    @Override
    public void setThrottle(float f) {
        this.getDrivetrain().setThrottle(f);
        // Every call sends exactly one input: any value above zero counts as GAS_DOWN, and zero or
        // below counts as GAS_UP.
        if (f > 0.0f) {
            this.sendReplayInput(InputAction.GAS_DOWN);
            return;
        }
        this.sendReplayInput(InputAction.GAS_UP);
    }

    public void resetInputs() {
        this.getDrivetrain().rebuild();
    }

    @Override
    public boolean isStalled() {
        return this.getDrivetrain().isLoaded();
    }

    public void releaseBrake() {
        this.getDrivetrain().unload();
    }

    public void resetSteering() {
        this.getDrivetrain().explode();
        this.stopRecording();
    }

    @Override
    public boolean isBraking() {
        return this.getDrivetrain().isFrozen();
    }

    @Override
    public void setBrake(float f) {
        // The brake value is handed to both axles' setThrottle. As with the throttle, a value
        // above zero sends BRAKE_DOWN and anything else sends BRAKE_UP.
        this.getFrontAxle().setThrottle(f);
        this.getRearAxle().setThrottle(f);
        if (f > 0.0f) {
            this.sendReplayInput(InputAction.BRAKE_DOWN);
            return;
        }
        this.sendReplayInput(InputAction.BRAKE_UP);
    }

    @Override
    public void setTransmissionMode(Gearbox.ShiftMode shiftMode) {
        this.getDrivetrain().setShiftMode(shiftMode);
    }

    @Override
    public long getRaceId() {
        return this.raceId;
    }

    @Override
    public int getGear() {
        return this.getDrivetrain().getCapacity();
    }

    public void stop() {
        // Stops the chassis, the wheelie bike and both wheels, then rebuilds the drivetrain
        // through resetInputs, and only after that turns axle braking back on.
        this.getChassis().stop();
        this.getWheelieBike().stop();
        this.getFrontWheel().stop();
        this.getRearWheel().stop();
        this.resetInputs();
        this.setEnabled(true);
    }
}
