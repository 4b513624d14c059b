/*
 * Runs a timed launch sequence in three phases on each update call. First an eased clutch ramp
 * lasts the vehicle type's launchDuration: bounceIn takes the level from slot to half the weight
 * over the first 70%, then swing takes it from 40% of the weight back to slot, with boost held at
 * 0. At the end of the ramp the current score is stored as targetGear. A 0.4 s hold phase then
 * keeps boost at 0 and the level at targetGear. Finally, every call sets the clutch mode from the
 * vehicle's state and applies the throttle given to setPedal. init resets the timers and throttle
 * but not the phase flags.
 */
package app.vehicle.drivetrain;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

import app.vehicle.wheel2.Drivable;

public class LaunchControl implements ClutchController {
    private int targetGear;
    private boolean started;
    private long phaseStartNanos;
    private float rampTime = 0;
    private float throttle = 0;
    private float holdTime = 0;
    private boolean launchHoldTimed;
    private boolean holdStarted;
    private final Drivable vehicle;

    public LaunchControl(Drivable vehicle) {
        this.vehicle = vehicle;
    }

    @Override
    public void setPedal(float percentage) {
        this.throttle = percentage;
    }

    @Override
    public void init() {
        rampTime = 0;
        holdTime = 0;
        throttle = 0;
    }

    @Override
    public void update(float delta) {
        // Rebuilds on each call while the vehicle reports itself as not loaded.
        if (!vehicle.isLoaded()) {
            vehicle.rebuild();
        }

        if (rampTime < vehicle.getVehicleType().launchDuration) {
            if (!started) {
                phaseStartNanos = System.nanoTime();
                started = true;
            }

            // Ramp up phase - smooth eased clutch engage
            rampTime += delta;

            // launchDuration 2 with rampTime 1 gives animT 0.5 and t ≈ 0.71; rampTime 1.6 gives
            // animT 0.8 and t = 0.1 / 0.3 ≈ 0.33 in the grip phase.
            float animT = MathUtils.norm(0f, vehicle.getVehicleType().launchDuration, rampTime);
            float t;

            if (animT < 0.7f) {
                // Initial bounce slip phase
                t = MathUtils.norm(0f, 0.7f, animT);
                float eased = Interpolation.bounceIn.apply(vehicle.getSlot(), vehicle.getWeight() * 0.5f, t);
                // The int cast truncates the eased value toward zero.
                vehicle.setLevel((int)eased);
            } else {
                // Final grip phase
                t = MathUtils.norm(0.7f, 1f, animT);
                float eased = Interpolation.swing.apply(vehicle.getWeight() * 0.4f, vehicle.getSlot(), t);
                vehicle.setLevel((int)eased);
            }

            vehicle.setBoost(0);

            // Runs only on the frame the ramp completes, fixing the value the hold phase keeps.
            if (rampTime >= vehicle.getVehicleType().launchDuration) {
                targetGear = vehicle.getScore();
            }
        } else if (holdTime < 0.4f) {
            if (!holdStarted) {
                long ramping = System.nanoTime();
                holdStarted = true;
                phaseStartNanos = ramping;
            }

            // Short clutch hold to build RPM / boost
            holdTime += delta;
            vehicle.setBoost(0);

            // The level is only written when the score has drifted from targetGear.
            if (vehicle.getScore() != targetGear) {
                vehicle.setLevel(targetGear);
            }
        } else {
            if (!launchHoldTimed) {
                System.nanoTime();

                launchHoldTimed = true;
            }

            // Full clutch engage + throttle
            switch (vehicle.getState()) {
                case AUTOMAT:
                    vehicle.setClutchMode(ClutchMode.DRIVE);
                    break;
                case MANUAL:
                    vehicle.setClutchMode(ClutchMode.MANUAL);
                    break;
                case SEMIAUTOMAT:
                    vehicle.setClutchMode(ClutchMode.SEMIAUTO);
                    break;
            }

            // Called on every update once the hold phase is over, so the pedal value is reapplied
            // each frame.
            vehicle.start();
            vehicle.setThrottle(throttle);
        }

    }

    @Override
    public boolean isActive() {
        return true;
    }
}
