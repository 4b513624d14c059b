/*
 * One telemetry reading made of an input action, a time and a speed, with a copy constructor used
 * by SampleBuffer.copyFrom.
 */
package app.race.telemetry.samples;

import i.b.d.i0.input.InputAction;

public class TelemetrySample {
    private InputAction position;
    private float time;
    private float speed;

    public TelemetrySample(InputAction position, float time, float speed) {
        this.position = position;
        this.time = time;
        this.speed = speed;
    }

    public float getTime() {
        return time;
    }

    /**
     * Treats the stored speed as metres per second and multiplies it by 3.6, so 10 becomes 36
     * km/h.
     */
    public float getSpeedKmh() {
        return speed * 3.6f;
    }

    public TelemetrySample(final TelemetrySample src) {
        this(src.position, src.time, src.speed);
    }
}
