/*
 * Turns a CarConfig into a fixed-order vector of 95 doubles for network input. load copies
 * configuration values into fields, turning booleans into 1 or 0. normalize divides each field in
 * place by a fixed per-field maximum, and toArray lists the fields in slot order. The vector is
 * unit-scaled only if normalize ran before toArray, and subclasses append their own values after
 * these 95.
 */
package app.drive.physics;

import com.badlogic.gdx.utils.Array;

import app.car.tuning.CarConfig;
import car.Transmission;

public class VehicleParams implements Scalable {

    /**
     * normalize is not idempotent: a second call divides again, so an idle speed of 800 becomes
     * 0.2 and then 0.00005. Callers use ToggleWrapper to keep it to one call.
     */
    @Override
    public Scalable normalize() {
        // Every field uses the unflagged mode, so the result is value / max with no clamping: an
        // idle speed of 800 gives 0.2, and a value above its maximum gives more than 1.
        this.engineRpmScale = normalizeValue(engineRpmScale, 4000.0, false);
        this.torqueScale = normalizeValue(torqueScale, 2500.0, false);
        // brakeForceScale, wheelLoadScale and the grip, suspension, damping and roll fields share
        // a maximum of 350, so a config value of 175 gives 0.5.
        this.brakeForceScale = normalizeValue(brakeForceScale, 350.0, false);
        this.steerScale = normalizeValue(steerScale, 100.0, false);
        this.wheelLoadScale = normalizeValue(wheelLoadScale, 350.0, false);
        this.frontGripScale = normalizeValue(frontGripScale, 350.0, false);
        this.rearGripScale = normalizeValue(rearGripScale, 350.0, false);
        this.suspensionScale = normalizeValue(suspensionScale, 350.0, false);
        this.dampingScale = normalizeValue(dampingScale, 350.0, false);
        this.rollScale = normalizeValue(rollScale, 350.0, false);
        this.pitchScale = normalizeValue(pitchScale, 100.0, false);
        // yawScale through verticalScale hold the front and rear spring rates and damping values,
        // each divided by 15.
        this.yawScale = normalizeValue(yawScale, 15.0, false);
        this.lateralScale = normalizeValue(lateralScale, 15.0, false);
        this.longitudinalScale = normalizeValue(longitudinalScale, 15.0, false);
        this.verticalScale = normalizeValue(verticalScale, 15.0, false);
        this.slipScale = normalizeValue(slipScale, 100.0, false);
        // gearScale holds axleRatio divided by 6. tireScale holds the gear count and the next six
        // fields hold gear ratios, all divided by 7, so 6 gears give about 0.857.
        this.gearScale = normalizeValue(gearScale, 6.0, false);
        this.tireScale = normalizeValue(tireScale, 7.0, false);
        this.frontLeftScale = normalizeValue(frontLeftScale, 7.0, false);
        this.frontRightScale = normalizeValue(frontRightScale, 7.0, false);
        this.rearLeftScale = normalizeValue(rearLeftScale, 7.0, false);
        this.rearRightScale = normalizeValue(rearRightScale, 7.0, false);
        this.axleScale = normalizeValue(axleScale, 7.0, false);
        this.brakeBiasScale = normalizeValue(brakeBiasScale, 7.0, false);
        // dragScale takes clutchEngagement, so 0.35 gives 0.5 and 1.4 gives 2.
        this.dragScale = normalizeValue(dragScale, 0.7, false);
        // maxSpeed holds the shift count and redlineRpm holds the peak-torque speed, as set by
        // load.
        this.maxSpeed = normalizeValue(maxSpeed, 3000.0, false);
        this.redlineRpm = normalizeValue(redlineRpm, 10000.0, false);
        // The curve points hold the y values of the configured curve, each divided by 8000, so
        // 4000 gives 0.5.
        this.curvePoint0 = normalizeValue(curvePoint0, 8000.0, false);
        this.curvePoint1 = normalizeValue(curvePoint1, 8000.0, false);
        this.curvePoint2 = normalizeValue(curvePoint2, 8000.0, false);
        this.curvePoint3 = normalizeValue(curvePoint3, 8000.0, false);
        this.curvePoint4 = normalizeValue(curvePoint4, 8000.0, false);
        this.curvePoint5 = normalizeValue(curvePoint5, 8000.0, false);
        this.curvePoint6 = normalizeValue(curvePoint6, 8000.0, false);
        this.curvePoint7 = normalizeValue(curvePoint7, 8000.0, false);
        this.curvePoint8 = normalizeValue(curvePoint8, 8000.0, false);
        this.curvePoint9 = normalizeValue(curvePoint9, 8000.0, false);
        this.curvePoint10 = normalizeValue(curvePoint10, 8000.0, false);
        // curve points 12 to 17 are all derived from the normalized curvePoint11
        this.curvePoint12 = normalizeValue(this.curvePoint11 = normalizeValue(this.curvePoint11, 8000.0, false), 8000.0, false);
        this.curvePoint13 = normalizeValue(this.curvePoint11, 8000.0, false);
        this.curvePoint14 =normalizeValue(this.curvePoint11, 8000.0, false);
        this.curvePoint15 = normalizeValue(this.curvePoint11, 8000.0, false);
        this.curvePoint16 =normalizeValue(this.curvePoint11, 8000.0, false);
        this.curvePoint17 =normalizeValue(this.curvePoint11, 8000.0, false);
        // clutchScale holds the configured redline speed, so 7000 gives 0.7.
        this.clutchScale = normalizeValue(clutchScale, 10000.0, false);
        this.spareScale = normalizeValue(spareScale, 200.0, false);
        this.turboScale = normalizeValue(turboScale, 15.0, false);
        this.intakeScale = normalizeValue(intakeScale, 10000.0, false);
        this.exhaustScale = normalizeValue(exhaustScale, 15.0, false);
        this.coolantScale = normalizeValue(coolantScale, 10000.0, false);
        this.oilScale = normalizeValue(oilScale, 1500.0, false);
        // Fields filled from booleans already hold 0 or 1 and are divided by 1, so they pass
        // through unchanged.
        this.tractionControl = normalizeValue(tractionControl, 1.0, false);
        this.throttleScale = normalizeValue(throttleScale, 15.0, false);
        this.launchScale = normalizeValue(launchScale, 1.0, false);
        this.ecuScale = normalizeValue(ecuScale, 21.0, false);
        this.fuelScale = normalizeValue(fuelScale, 25.0, false);
        this.airScale = normalizeValue(airScale, 2.5, false);
        this.boostScale = normalizeValue(boostScale, 20.0, false);
        // coolingScale holds exhaustFlow divided by 300, so 150 gives 0.5; speedScale below uses
        // the same maximum for drift.
        this.coolingScale = normalizeValue(coolingScale, 300.0, false);
        this.pressureScale = normalizeValue(pressureScale, 100.0, false);
        this.vacuumScale = normalizeValue(vacuumScale, 4.0, false);
        this.absFlag = normalizeValue(absFlag, 1.0, false);
        this.brakeTempScale = normalizeValue(brakeTempScale, 21.0, false);
        this.tireTempScale = normalizeValue(tireTempScale, 25.0, false);
        this.wearScale = normalizeValue(wearScale, 2.5, false);
        this.lapScale = normalizeValue(lapScale, 20.0, false);
        this.speedScale = normalizeValue(speedScale, 300.0, false);
        this.steerRatioScale = normalizeValue(steerRatioScale, 100.0, false);
        this.wingScale = normalizeValue(wingScale, 4.0, false);
        this.downforceFlag = normalizeValue(downforceFlag, 1.0, false);
        this.nitroScale = normalizeValue(nitroScale, 5.0, false);
        this.rollBarScale = normalizeValue(rollBarScale, 5.0, false);
        // springScale holds understeerRate with a maximum of 0.6, so 0.3 gives 0.5.
        this.springScale = normalizeValue(springScale, 0.6, false);
        this.damperScale = normalizeValue(damperScale, 2.0, false);
        this.sweepScale = normalizeValue(sweepScale, 100.0, false);
        this.nightFlag = normalizeValue(nightFlag, 1.0, false);
        this.rainFlag = normalizeValue(rainFlag, 1.0, false);
        this.fogFlag = normalizeValue(fogFlag, 1.0, false);
        // leftBrakeScale and rightBrakeScale hold clutch wear and tire wear, each divided by 50.
        this.leftBrakeScale = normalizeValue(leftBrakeScale, 50.0, false);
        this.rightBrakeScale = normalizeValue(rightBrakeScale, 50.0, false);
        this.snowFlag = normalizeValue(snowFlag, 1.0, false);
        this.iceFlag = normalizeValue(iceFlag, 1.0, false);
        this.gripBoostScale = normalizeValue(gripBoostScale, 6.0, false);
        this.gripDropScale = normalizeValue(gripDropScale, 1.0, false);
        // tractionScale and aeroScale hold wheelRate and rollRate divided by 10000.
        this.tractionScale = normalizeValue(tractionScale, 10000.0, false);
        this.aeroScale = normalizeValue(aeroScale, 10000.0, false);
        this.downforceScale = normalizeValue(downforceScale, 30.0, false);
        this.trackGripScale = normalizeValue(trackGripScale, 1.5, false);
        this.trackLengthScale = normalizeValue(trackLengthScale, 2500.0, false);
        this.pitStopScale = normalizeValue(pitStopScale, 1.0, false);
        this.fuelBurnScale = normalizeValue(fuelBurnScale, 6.0, false);
        this.tyreWarmScale = normalizeValue(tyreWarmScale, 2.0, false);
        this.slipRatioScale = normalizeValue(slipRatioScale, 1.5, false);
        this.scoreScale = normalizeValue(scoreScale, 1.0, false);
        // Returns this, so a subclass can call this last and hand back the result as itself.
        return this;
    }


    @Override
    public Scalable denormalize() {
        return this;
    }

    /**
     * Each value is copied into a double field, so later changes to the config reach this object
     * only when load runs again.
     */
    public Scalable load(CarConfig c) {
        // Each field takes one config value whatever its own name says. The pairing here and the
        // slot order in toArray together fix what each input means.
        this.engineRpmScale = c.idleRpm.get();
        this.torqueScale = c.lowRpmLimit.get();
        this.brakeForceScale = c.dragCoefficient.get();
        this.steerScale = c.frontalArea.get();
        this.wheelLoadScale = c.turboBoost.get();
        this.frontGripScale = c.rollResistance.get();
        this.rearGripScale = c.brakeForce.get();
        this.suspensionScale = c.clutchSlip.get();
        this.dampingScale = c.steeringAngle.get();
        this.rollScale = c.throttlePosition.get();
        this.pitchScale = c.vehicleWeight.get();
        this.yawScale = c.frontSpringRate.get();
        this.lateralScale = c.frontDamping.get();
        this.longitudinalScale = c.rearSpringRate.get();
        this.verticalScale = c.rearDamping.get();
        this.slipScale = c.wheelbase.get();
        this.gearScale = c.axleRatio.get();
        this.tireScale = c.maxGear;
        // Indices 2 and 3 are read without a size check, so gearSteps needs at least four entries;
        // libGDX Array.get throws for an index at or past size.
        Array<Transmission.GearRatio> gr = c.gearSteps;
        this.frontLeftScale = gr.get(2).ratio;
        this.frontRightScale = gr.get(3).ratio;
        // Ratios at indices 4 to 7 are copied only if present. A missing one leaves its field at
        // its earlier value, which is 0 on a new object and normalizes to 0.
        if(gr.size > 4)
            this.rearLeftScale = gr.get(4).ratio;
        if(gr.size > 5)
            this.rearRightScale = gr.get(5).ratio;
        if(gr.size > 6)
            this.axleScale = gr.get(6).ratio;
        if(gr.size > 7)
            this.brakeBiasScale = gr.get(7).ratio;
        this.dragScale = c.clutchEngagement.get();
        this.maxSpeed = c.shiftCount;
        this.redlineRpm = c.peakTorqueRpm;
        // curvePoints must have at least 18 entries, indices 0 to 17, and only their y values are
        // used.
        this.curvePoint0 = c.curvePoints.get(0).getY();
        this.curvePoint1 = c.curvePoints.get(1).getY();
        this.curvePoint2 = c.curvePoints.get(2).getY();
        this.curvePoint3 = c.curvePoints.get(3).getY();
        this.curvePoint4 = c.curvePoints.get(4).getY();
        this.curvePoint5 = c.curvePoints.get(5).getY();
        this.curvePoint6 = c.curvePoints.get(6).getY();
        this.curvePoint7 = c.curvePoints.get(7).getY();
        this.curvePoint8 = c.curvePoints.get(8).getY();
        this.curvePoint9 = c.curvePoints.get(9).getY();
        this.curvePoint10 = c.curvePoints.get(10).getY();
        this.curvePoint11 = c.curvePoints.get(11).getY();
        this.curvePoint12 = c.curvePoints.get(12).getY();
        this.curvePoint13 = c.curvePoints.get(13).getY();
        this.curvePoint14 = c.curvePoints.get(14).getY();
        this.curvePoint15 = c.curvePoints.get(15).getY();
        this.curvePoint16 = c.curvePoints.get(16).getY();
        this.curvePoint17 = c.curvePoints.get(17).getY();
        this.clutchScale = c.redlineRpm.get();
        this.turboScale = c.bodyDrag.get();
        this.intakeScale = c.tireResistance.get();
        this.exhaustScale = c.rollingLoss.get();
        this.coolantScale = c.gearFriction.get();
        this.oilScale = c.pumpingLoss.get();
        this.tractionControl = c.rpmMatched ? 1 : 0;
        // throttleScale takes lastGear and is later divided by 15.
        this.throttleScale = c.lastGear;
        this.launchScale = c.gearboxInertia.get();
        this.ecuScale = c.downforce.get();
        this.fuelScale = c.overheat.get();
        this.airScale = c.coolantTemp.get();
        this.boostScale = c.oilPressure.get();
        this.coolingScale = c.exhaustFlow.get();
        this.pressureScale = c.intakeFlow.get();
        this.vacuumScale = c.boostTarget.get();
        this.absFlag = c.stockEngine ? 1 : 0;
        this.brakeTempScale = c.chokeLevel.get();
        this.tireTempScale = c.discType.get();
        this.wearScale = c.oversteer.get();
        this.lapScale = c.understeer.get();
        this.speedScale = c.drift.get();
        this.steerRatioScale = c.kers.get();
        this.wingScale = c.centerOfMass.get();
        this.nitroScale = c.nitrousRate.get();
        this.downforceFlag = c.stockEngineFlag ? 1 : 0;
        this.rollBarScale = c.oversteerRate.get();
        this.springScale = c.understeerRate.get();
        this.damperScale = c.driftRate.get();
        this.sweepScale = c.kersRate.get();
        this.nightFlag = c.turboOn ? 1 : 0;
        this.rainFlag = c.absOn ? 1 : 0;
        this.fogFlag = c.sequential ? 1 : 0;
        this.leftBrakeScale = c.clutchWear.get();
        this.rightBrakeScale = c.tireWear.get();
        this.snowFlag = c.manualGears ? 1 : 0;
        this.iceFlag = c.rpmLimiter ? 1 : 0;
        this.gripBoostScale = c.boostLag.get();
        // gripDropScale is 1 only when the wipers are on and the engine is off; any other pair
        // gives 0.
        this.gripDropScale = c.wipersOn && !c.engineOn ? 1 : 0;
        this.tractionScale = c.wheelRate.get();
        this.aeroScale = c.rollRate.get();
        this.downforceScale = c.dampingMode.get();
        return this;
    }

    /**
     * Slot order: indices 0 to 26 hold the scalar and gear fields, 27 to 44 hold the 18 curve
     * points, and 45 to 94 hold the rest. Adding a value anywhere here shifts every later slot,
     * including the ExtendedVehicleParams values that start at index 95.
     */
    public double[] toArray() {
        return new double[]{ this.engineRpmScale, this.torqueScale, this.brakeForceScale, this.steerScale,
                this.wheelLoadScale, this.frontGripScale, this.rearGripScale, this.suspensionScale,
                this.dampingScale, this.rollScale, this.pitchScale, this.yawScale, this.lateralScale,
                this.longitudinalScale, this.verticalScale, this.slipScale, this.gearScale, this.tireScale,
                this.frontLeftScale, this.frontRightScale, this.rearLeftScale, this.rearRightScale,
                this.axleScale, this.brakeBiasScale, this.dragScale, this.maxSpeed, this.redlineRpm, this.curvePoint0,
                this.curvePoint1, this.curvePoint2, this.curvePoint3, this.curvePoint4, this.curvePoint5,
                this.curvePoint6, this.curvePoint7, this.curvePoint8, this.curvePoint9, this.curvePoint10,
                this.curvePoint11, this.curvePoint12, this.curvePoint13, this.curvePoint14, this.curvePoint15,
                this.curvePoint16, this.curvePoint17, this.clutchScale, this.spareScale, this.turboScale,
                this.intakeScale, this.exhaustScale,
                this.coolantScale, this.oilScale, this.tractionControl, this.throttleScale, this.launchScale, this.ecuScale,
                this.fuelScale, this.airScale, this.boostScale, this.coolingScale, this.pressureScale,
                this.vacuumScale, this.absFlag, this.brakeTempScale, this.tireTempScale, this.wearScale,
                this.lapScale, this.speedScale, this.steerRatioScale, this.wingScale, this.downforceFlag,
                this.nitroScale, this.rollBarScale, this.springScale, this.damperScale, this.sweepScale,
                this.nightFlag, this.rainFlag, this.fogFlag, this.leftBrakeScale, this.rightBrakeScale,
                this.snowFlag, this.iceFlag, this.gripBoostScale, this.gripDropScale, this.tractionScale,
                this.aeroScale, this.downforceScale, this.trackGripScale, this.trackLengthScale,
                this.pitStopScale, this.fuelBurnScale, this.tyreWarmScale, this.slipRatioScale, this.scoreScale};

    }

    /**
     * Fields with no initializer start at 0, and load overwrites the ones it assigns.
     */
    private double curvePoint0;
    private double curvePoint1;
    private double curvePoint2;
    private double curvePoint3;
    private double curvePoint4;
    private double curvePoint5;
    private double curvePoint6;
    private double curvePoint7;
    private double curvePoint8;
    private double curvePoint9;
    private double curvePoint10;
    private double curvePoint11;
    private double curvePoint12;
    private double curvePoint13;
    private double curvePoint14;
    private double curvePoint15;
    private double curvePoint16;
    private double curvePoint17;
    private double clutchScale;
    private double coolantScale;
    private double exhaustScale;
    private double intakeScale;
    private double turboScale;
    private double oilScale;
    private double spareScale;
    private double tractionControl = 0;
    private double throttleScale = 0;
    private double launchScale;
    private double fuelScale;
    private double boostScale;
    private double coolingScale;
    private double pressureScale;
    private double vacuumScale;
    /**
     * load overwrites absFlag, downforceFlag, nitroScale and tireScale, so these initial values
     * apply only to an object that was never loaded.
     */
    private double absFlag = 1;
    private double brakeTempScale;
    private double tireTempScale;
    private double wearScale;
    private double lapScale;
    private double speedScale;
    private double steerRatioScale;
    private double wingScale;
    private double downforceFlag = 1;
    private double nitroScale = 1;
    private double rollBarScale;
    private double springScale;
    private double damperScale;
    private double sweepScale;
    private double nightFlag = 0;
    private double rainFlag = 0;
    private double fogFlag = 0;
    private double snowFlag = 0;
    private double iceFlag = 0;
    private double gripBoostScale;
    private double gripDropScale;
    private double tractionScale;
    private double aeroScale;
    private double downforceScale;
    private double trackGripScale;
    private double trackLengthScale;
    private double pitStopScale;
    private double fuelBurnScale;
    private double tyreWarmScale;
    private double slipRatioScale;
    private double scoreScale;
    private double ecuScale;
    private double airScale;
    private double leftBrakeScale;
    private double rightBrakeScale;
    private double rearRightScale;
    private double rearLeftScale;
    private double frontRightScale;
    private double frontLeftScale;
    private double axleScale;
    private double gearScale;
    private double slipScale;
    private double verticalScale;
    private double longitudinalScale;
    private double lateralScale;
    private double yawScale;
    private double pitchScale;
    private double rollScale;
    private double dampingScale;

    private double suspensionScale;


    private double rearGripScale = 0;
    private double frontGripScale = 0;

    private double wheelLoadScale = 0;

    private double steerScale;

    private double brakeForceScale;

    private double torqueScale;

    private double engineRpmScale;


    private double tireScale = 7;


    private double brakeBiasScale;

    private double dragScale;


    private double maxSpeed = 0, redlineRpm = 0;


}
