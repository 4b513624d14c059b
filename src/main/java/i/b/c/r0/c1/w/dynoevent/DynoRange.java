/*
 * A bus event that carries one cursor value: a lower bound, an upper bound or a step. Fields left
 * at -1 are unset, and DynoGraph sets exactly one field per event.
 */
package i.b.c.r0.c1.w.dynoevent;

public class DynoRange {

    private float lowerBound = -1;
    private float upperBound = -1;
    private float step       = -1;

    public float getUpperBound() {
        return upperBound;
    }

    public float getStep() {
        return step;
    }

    public float getLowerBound() {return lowerBound;}

    public DynoRange setUpperBound(float upperBound) {
        this.upperBound = upperBound;
        return this;
    }

    public DynoRange setStep(float step) {
        this.step = step;
        return this;
    }

    public DynoRange setLowerBound(float lowerBound) {
        this.lowerBound = lowerBound;
        return this;
    }
}
