/*
 * Packs the vehicle's current telemetry and its loaded car configuration into one flat vector of
 * doubles for use as neural network input. Callers fill the extra fields through chainable
 * setters, call loadExtended to copy the configuration into the inherited fields, then normalize,
 * then toArray. normalize scales this class's fields first and then the inherited ones. toArray
 * puts the 95 inherited values first and these 19 after them, so each value's slot index is fixed
 * by that order.
 */
package app.drive.physics;

import app.car.tuning.CarConfig;

public class ExtendedVehicleParams extends VehicleParams {

    /**
     * Setters store raw values unchecked and return this, so a whole input vector can be built in
     * one chained expression.
     */
    public ExtendedVehicleParams setHandbrake(double handbrake) {
        this.handbrake = handbrake;
        return this;
    }

    @Override
    public Scalable normalize() {
        // Fields passed true map [0, max] to [-1, 1], and fields passed false are just divided by
        // max. With max 1, frontBrake 1 gives 1 and 0 gives -1, while handbrake 1 gives 1 and 0
        // gives 0.
        this.frontBrake = normalizeValue(this.frontBrake, 1.0f, true);
        this.rearBrake =normalizeValue(this.rearBrake, 1.0f, true);
        this.handbrake = normalizeValue(this.handbrake, 1f, false);
        this.engineBraking = normalizeValue(this.engineBraking, 1.0f, true);
        this.rollResistance = normalizeValue(this.rollResistance, 1.0f, true);
        this.frontAero = normalizeValue(this.frontAero, 290.0f, false);
        this.rearAero = normalizeValue(this.rearAero, 290.0f, false);
        this.sideAero = normalizeValue(this.sideAero, 450.0f, false);
        this.liftAero = normalizeValue(this.liftAero, 36.0f, false);
        // Example: an engine speed of 800 gives 2 * 800 / 10000 - 1 = -0.84; a value above the max
        // goes past 1, since nothing clamps.
        this.maxTorque = normalizeValue(this.maxTorque, 10000.0f, true);
        this.torqueCurve = normalizeValue(this.torqueCurve, 20.0f, true);
        this.spinInertia = normalizeValue(this.spinInertia, 30.0f, true);
        this.tireStiffness = normalizeValue(this.tireStiffness, 30.0f, true);
        this.grip = normalizeValue(this.grip, 30.0f, true);
        this.camberAngle = normalizeValue(this.camberAngle, 1, false);
        this.crossWind = normalizeValue(this.crossWind, 1.0, false);
        this.toeAngle = normalizeValue(this.toeAngle, 1.0f, false);
        this.wheelRotation = normalizeValue(this.wheelRotation, 1.0f, false);
        // slipAngle is divided by a quarter turn in radians, so pi/8 gives 0.5.
        this.slipAngle = normalizeValue(this.slipAngle, Math.PI / 4.f, false);
        this.lockRange = normalizeValue(this.lockRange, 2500, false);
        // VehicleParams.normalize returns this, so the result is still this ExtendedVehicleParams.
        return super.normalize();
    }

    @Override
    public Scalable denormalize() {
        return super.denormalize();
    }

    @Override
    public double[] toArray() {
        // The order of this list sets each value's input slot, starting at index 95, and it
        // differs from the order in normalize: camberAngle sits after torqueCurve here. Reordering
        // this list changes what the network sees at each index.
        return concat(super.toArray(), new double[]{
                this.frontBrake,
                this.rearBrake,
                this.handbrake,
                this.engineBraking,
                this.rollResistance,
                this.frontAero,
                this.rearAero,
                this.sideAero,
                this.liftAero,
                this.maxTorque,
                this.torqueCurve,
                this.camberAngle,
                this.spinInertia,
                this.tireStiffness,
                this.crossWind,
                this.toeAngle,
                this.wheelRotation,
                this.slipAngle,
                this.lockRange});
    }

    public ExtendedVehicleParams loadExtended(CarConfig input) {
        // load returns the same object, so the cast holds for any instance of this class; load
        // writes only inherited fields, so it can come before or after the setters.
        return (ExtendedVehicleParams) super.load(input);
    }

    public ExtendedVehicleParams setFrontBrake(double frontBrake) {
        this.frontBrake = frontBrake;
        return this;
    }

    /**
     * All these fields start at 0 and hold raw values until normalize rewrites them in place; a
     * second normalize call would scale them again.
     */
    private double crossWind;
    private double camberAngle;
    private double grip;
    private double tireStiffness;
    private double spinInertia;
    private double toeAngle;
    private double frontBrake;
    private double rearBrake;
    private double handbrake;
    private double engineBraking;
    private double torqueCurve;
    private double rollResistance;
    private double frontAero;
    private double rearAero;
    private double sideAero;
    private double liftAero;
    private double maxTorque;
    private double slipAngle;
    private double wheelRotation;
    private double lockRange;

    public ExtendedVehicleParams setLiftAero(double liftAero) {
        this.liftAero = liftAero;
        return this;
    }

    public ExtendedVehicleParams setRearBrake(double rearBrake) {
        this.rearBrake = rearBrake;
        return this;
    }

    public ExtendedVehicleParams setGrip(double grip) {
        this.grip = grip;
        return this;
    }

    public ExtendedVehicleParams setCrossWind(double crossWind) {
        this.crossWind = crossWind;
        return this;
    }

    public ExtendedVehicleParams setCamberAngle(double camberAngle) {
        this.camberAngle = camberAngle;
        return this;
    }

    public ExtendedVehicleParams setFrontAero(double frontAero) {
        this.frontAero = frontAero;
        return this;
    }

    public ExtendedVehicleParams setEngineBraking(double engineBraking) {
        this.engineBraking = engineBraking;
        return this;
    }

    public ExtendedVehicleParams setTorqueCurve(double torqueCurve) {
        this.torqueCurve = torqueCurve;
        return this;
    }

    public ExtendedVehicleParams setToeAngle(double toeAngle) {
        this.toeAngle = toeAngle;
        return this;
    }

    public ExtendedVehicleParams setWheelRotation(double wheelRotation) {
        this.wheelRotation = wheelRotation;
        return this;
    }

    public ExtendedVehicleParams setTireStiffness(double tireStiffness) {
        this.tireStiffness = tireStiffness;
        return this;
    }

    public ExtendedVehicleParams setSlipAngle(double slipAngle) {
        this.slipAngle = slipAngle;
        return this;
    }

    public ExtendedVehicleParams setRearAero(double rearAero) {
        this.rearAero = rearAero;
        return this;
    }

    public ExtendedVehicleParams setRollResistance(double rollResistance) {
        this.rollResistance = rollResistance;
        return this;
    }

    public ExtendedVehicleParams setMaxTorque(double maxTorque) {
        this.maxTorque = maxTorque;
        return this;
    }

    public ExtendedVehicleParams setSpinInertia(double spinInertia) {
        this.spinInertia = spinInertia;
        return this;
    }

    public ExtendedVehicleParams setSideAero(double sideAero) {
        this.sideAero = sideAero;
        return this;
    }
}
