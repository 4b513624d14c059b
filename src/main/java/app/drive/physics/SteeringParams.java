/*
 * Adds a steering angle, scaled by a maximum of 7, to the ScalarParams values; normalize and
 * denormalize scale the angle and then the inherited fields.
 */
package app.drive.physics;

public class SteeringParams extends ScalarParams {

    @Override
    public SteeringParams denormalize() {
        this.angle = denormalizeValue(this.angle, 7.0f, false);
        return (SteeringParams)super.unscaleAll();
    }

    @Override
    public SteeringParams normalize() {
        this.angle = normalizeValue(this.angle, 7.0f, false);
        return (SteeringParams) super.normalizeAll();
    }

    public SteeringParams setAngle(double angle) {
        this.angle = angle;
        return this;
    }

    protected double angle;


}
