/*
 * Tracks an exhaust temperature that update advances each frame and that drives the engine model's
 * sport and eco modes. While the unit is both enabled and engaged, the temperature first warms
 * linearly to coolThreshold. It then follows a balance of RPM- and speed-driven heating against
 * cooling scaled by coolingRate, clamped between coolThreshold and MAX_TEMP. In any other state it
 * decays passively down to minTemp. While limited is true, every temperature change is skipped,
 * but the mode switching still runs.
 */
package app.vehicle.drivetrain;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

import app.game.core.CheckedFloat;
import app.vehicle.wheel2.Drivable;

public class ExhaustTemp {
    /**
     * Static, so the 160 ceiling is shared by every instance.
     */
    private static CheckedFloat MAX_TEMP_VALUE = new CheckedFloat("MAX_TEMP", 160f);
    private static float warmThreshold = 150;
    private static float coolThreshold = 90;
    private static float minTemp = 0;
    private static float baseFactor = 1.6f;
    private static float decayRate = 1.1f;
    // Fields
    private CheckedFloat temperature = new CheckedFloat("temp", 0f);
    private boolean enabled = false;
    private boolean engaged = true;
    private final Drivable vehicle;
    private boolean limited = false;

    public ExhaustTemp(Drivable vehicle) {
        this.vehicle = vehicle;
    }

    // Public methods
    public float getMaxTemp() {
        return MAX_TEMP_VALUE.get();
    }

    public double getTemperature() {
        return temperature.get();
    }

    public void setEngaged(boolean enabled) {
        engaged = enabled;

        if(enabled){
            // Engaging jumps straight to coolThreshold (90), which skips the linear warm-up phase.
            temperature.set(coolThreshold);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void update(float delta, double rpm, double stearing, double speedLevel, float coolingRate) {
        if (enabled && engaged) {
            // Warm-up at 15 degrees per second: from 0, reaching 90 takes 6 seconds.
            if(!this.limited && temperature.get() < coolThreshold){
                temperature.add(delta * 15f);
                return;
            }

            if(!this.limited) {
                // Calculate heating and cooling rates
                float speedInput = (float) speedLevel * 0.75f;
                // exp10In curve from 0 to baseFactor + speedInput, taken at rpm / stearing;
                // speedLevel 1 gives a top of 2.35. Dividing by coolingRate means a higher
                // coolingRate both lowers heating and raises cooling.
                float heatDelta = Interpolation.exp10In.apply(0f, baseFactor + speedInput, (float) (rpm / stearing)) * delta / coolingRate;
                // speedLevel 1, delta 0.016 and coolingRate 1 give (1.1 + 0.225) × 0.016 ≈ 0.021
                // removed.
                float coolingDelta = (decayRate + speedInput * 0.3f) * delta * coolingRate;

                temperature.add(heatDelta);
                temperature.subtract(coolingDelta);
            }

            // Apply over-temp logic
            if (temperature.get() > warmThreshold) {
                vehicle.getEngineModel().setSportMode(true);
            } else {
                vehicle.getEngineModel().setSportMode(false);
            }

            if (temperature.get() >= MAX_TEMP_VALUE.get()) {
                vehicle.getEngineModel().setEcoMode(true);
            }

            // Clamp temperature
            if(!this.limited) {
                // Clamping after the mode checks lets a reading at or over 160 trigger eco mode
                // before it is capped.
                temperature.set(MathUtils.clamp(temperature.get(), coolThreshold, MAX_TEMP_VALUE.get()));
            }
        } else {
            if(!this.limited) {
                // Passive cooling
                temperature.subtract(decayRate * delta);
            }
        }

        // Floors passive cooling at minTemp.
        if (temperature.get() < minTemp && !this.limited) {
            temperature.set(minTemp);
        }
    }

    public void addHeat(float amount) {
        if (limited) {
            return;
        }

        // Not clamped here; the next enabled and engaged update brings the value back within
        // range.
        temperature.add(amount);
    }
}
