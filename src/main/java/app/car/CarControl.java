/*
 * Declares the commands a car accepts from its driver and from game logic: pedals, steering, gears
 * and clutch, drive layout, lights and horn, race and repair actions, and direct physics controls
 * such as forces, impulses, damping and kinematic mode. It also exposes the car's telemetry
 * registry and lets an input recording be attached and read back.
 */
package app.car;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

import app.race.telemetry.TelemetryRegistry;
import app.vehicle.drivetrain.ClutchMode;
import app.vehicle.drivetrain.Gearbox;
import app.car.tuning.CarConfig;
import car.drivetrain.DriveType;
import i.b.d.i0.input.InputRecording;

public interface CarControl {
    public void setAutoShift(boolean enabled);

    public void setDriveType(DriveType driveType);

    public void setLights(boolean on);

    public void setRearDrive(boolean on);

    public void resetAll();

    /**
     * The same signature appears on CarController, where both arguments go unchanged to the
     * chassis's fillVertices.
     */
    public void applyImpulses(Array<Vector2> impulses, boolean flag);

    public TelemetryRegistry getTelemetry();

    public void launch();

    public void repair();

    public void unstick();

    public void setTurbo(boolean on);

    public void setInputRecording(InputRecording recording);

    public void setEngineOn(boolean on);

    /**
     * Takes a ClutchMode, the type that CarController's launch methods set on the drivetrain as
     * DRIVE.
     */
    public void setRacePhase(ClutchMode clutchMode);

    public void reset();

    public void shiftDown();

    public void shiftUp();

    public void setClutch(boolean pressed);

    public void setThrottle(float value);

    public void releaseGas();

    public void releaseBrake();

    public void resetSteering();

    public void placeCar(CarConfig carConfig, Vector3 position);

    public void setBoost(float value);

    public void clearFaults();

    public void resetTrack();

    public void setBrake(float value);

    public void setGear(int gear);

    /**
     * Uses Gearbox.ShiftMode, the type that CarController reads back through getTransmissionMode.
     */
    public void setDriveMode(Gearbox.ShiftMode shiftMode);

    public void setSteering(float value);

    public void setHeadlights(boolean on);

    public void stop();

    public InputRecording getInputRecording();

    public void applyForce(Vector3 force);

    public void setRpmLimit(int limit);

    public void setFrontDrive(boolean on);

    public void stopWipers();

    public void setHazards(boolean on);

    public void honk();

    /**
     * Kinematic bodies keep their place and velocity whatever forces act on them; false makes
     * the car dynamic again.
     */
    public void setKinematic(boolean kinematic);

    public void setAwake(boolean awake);

    /**
     * Brings the car's bodies to rest and drops the torque the wheels have built up.
     */
    public void clearForces();

    public void setDamping(float damping);

    public void setForward(boolean forward);
}
