/*
 * Holds seven raw scalar values and converts them in place between raw form and a
 * divided-by-maximum form. normalizeAll divides each by a fixed maximum and unscaleAll multiplies
 * by the same maximum, so the two undo each other. Subclasses call them from their own normalize
 * and denormalize.
 */
package app.drive.physics;

public abstract class ScalarParams implements Scalable {

    public ScalarParams unscaleAll() {
        // The maxima are 450 for minSpeed, 36 for wheelRadius, 1 for the steer and brake gains,
        // 290 for the drive and clutch gains and 10000 for limit; for example, a limit of 0.5
        // becomes 5000.
        this.minSpeed = denormalizeValue(this.minSpeed, 45.0f * 10.f, false);
        this.wheelRadius= denormalizeValue(this.wheelRadius, 6.0f * 6.0f, false);
        this.steerGain= denormalizeValue(this.steerGain, 1.0f, false);
        this.brakeGain= denormalizeValue(this.brakeGain, 1.0f, false);
        this.driveGain= denormalizeValue(this.driveGain, 29.0f * 10.0f, false);
        this.clutchGain= denormalizeValue(this.clutchGain, 29.0f * 10.0f, false);
        this.limit= denormalizeValue(this.limit, 1000.0f * 10.0f, false);
        return this;
    }

    public double getWheelRadius() {
        return wheelRadius;
    }

    public double getDriveGain() {
        return driveGain;
    }

    public double getSteerGain() {
        return steerGain;
    }

    protected double wheelRadius;

    public double getClutchGain() {
        return clutchGain;
    }

    public double getBrakeGain() {
        return brakeGain;
    }

    protected double steerGain;

    public double getLimit() {
        return limit;
    }

    protected double clutchGain;

    public double getMinSpeed() {
        return minSpeed;
    }

    protected double minSpeed;

    protected double driveGain;

    /**
     * Each maximum here must equal the one used for the same field in unscaleAll, or a round trip
     * no longer returns the starting value.
     */
    public ScalarParams normalizeAll() {
        this.minSpeed = normalizeValue(this.minSpeed, 45.0f * 10.f, false);
        this.wheelRadius= normalizeValue(this.wheelRadius, 6.0f * 6.0f, false);
        this.steerGain= normalizeValue(this.steerGain, 1.0f, false);
        this.brakeGain= normalizeValue(this.brakeGain, 1.0f, false);
        this.driveGain= normalizeValue(this.driveGain, 29.0f * 10.0f, false);
        this.clutchGain= normalizeValue(this.clutchGain, 29.0f * 10.0f, false);
        this.limit= normalizeValue(this.limit, 1000.0f * 10.0f, false);
        return this;
    }
    protected double limit;

    /**
     * These setters return ScalarParams, so a chain that needs a subclass method must call it
     * first, as SimStepper does with SteeringParams.setAngle.
     */
    public ScalarParams setWheelRadius(double wheelRadius) {
        this.wheelRadius = wheelRadius;
        return this;
    }

    public ScalarParams setDriveGain(double driveGain) {
        this.driveGain = driveGain;
        return this;
    }

    public ScalarParams setSteerGain(double steerGain) {
        this.steerGain = steerGain;
        return this;
    }

    public ScalarParams setClutchGain(double clutchGain) {
        this.clutchGain = clutchGain;
        return this;
    }

    public ScalarParams setBrakeGain(double brakeGain) {
        this.brakeGain = brakeGain;
        return this;
    }

    public ScalarParams setLimit(double limit) {
        this.limit = limit;
        return this;
    }

    public ScalarParams setMinSpeed(double minSpeed) {
        this.minSpeed = minSpeed;
        return this;
    }

    protected double brakeGain;
}
