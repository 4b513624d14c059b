/*
 * Eases a numeric output toward a target over time: setTarget records the goal, each step call
 * moves current part of the way there, and the getters read current as an int (truncated) or a
 * float. Rises and falls use separate rates, and the fast flag changes both.
 */
package app.vehicle.wheel2;

import app.game.core.CheckedDouble;

public class SmoothedThrottle {

    /**
     * Holds the output value; it changes only in step and never passes the target.
     */
    private CheckedDouble current = new CheckedDouble(0.0);
    private CheckedDouble target = new CheckedDouble(0.0);
    private double gain;
    private double brakeRate;

    public SmoothedThrottle(float gain, float brakeRate) {
        this.gain = gain;
        this.brakeRate = brakeRate;
    }

    public int getIntValue() {
        return (int)current.get();
    }

    public float getValue() {
        return (float)current.get();
    }

    public void setTarget(double value) {
        target.set(value);
    }

    // Moves the current value towards the target; every step is at least 500 units per second.
    public void step(float delta, boolean fast) {
        double dt = (double)delta;
        double minStep = 500.0 * dt;
        if (target.get() > current.get()) {
            double boost = fast ? 10.0 : 1.0;
            // The rise is proportional to the remaining gap. With a gap of 1000, gain 2 and delta
            // 0.016 the step is 32, or 320 with fast. It is raised to at least minStep, and any
            // overshoot is cut back to target.
            double step = (target.get() - current.get()) * gain * dt * boost;
            if (step < minStep) {
                step = minStep;
            }

            current.add(step);
            if (current.get() > target.get()) {
                current.set(target.get());
            }

        } else {
            if (target.get() < current.get()) {
                if (fast) {
                    // A fall with fast set jumps straight to the target instead of easing.
                    current.set(target.get());
                } else {
                    double step = (target.get() - current.get()) * brakeRate * dt;
                    // step is negative here, so this makes every drop at least minStep in size.
                    // The check after the add stops it from going below target.
                    double limit = -minStep;
                    if (step > limit) {
                        step = limit;
                    }

                    current.add(step);
                    if (current.get() < target.get()) {
                        current.set(target.get());
                    }
                }
            } else {
                // Equal values end here; the set is a no-op.
                current.set(target.get());
            }

        }
    }
}
