package car;

import app.car.tuning.CarConfig;

/**
 * One point of an engine curve: x is the point's step along the curve (its rpm is x times the
 * step width), y the value there.
 */
public class PartPoint {
    private float x;
    private float y;

    public PartPoint() {
    }

    public PartPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public PartPoint copy() {
        return new PartPoint(x, y);
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    /**
     * Where the point lies for the given step width, e.g. step 2 with width 500 gives 1000.
     */
    public float positionAt(float step) {
        return x * step;
    }

    public float getY() {
        return y;
    }

    public void setValue(float value) {
        this.y = value;
    }

    /**
     * Scales the value by the car's power fraction (the configurator's slider, 0.2 to 1), e.g. 80
     * at 0.85 gives 68. The step stays.
     */
    public void applyRideHeight(float scale) {
        this.y *= scale;
    }

    /**
     * x then y, each quantized, with no separator.
     */
    public void appendTo(StringBuilder sb) {
        sb.append(CarConfig.quantize(x));
        sb.append(CarConfig.quantize(y));
    }
}
