/*
 * Holds a car's tuning values, mostly as CheckedFloat fields, and derives engine output from them.
 * torqueCurveAt interpolates a torque table from curvePoints spread across redlineRpm and adds an
 * engineBlock shift; torqueAtLoad scales that by a drag term from frictionLoss. buildPowerCurve,
 * powerAt, peakTorque and peakPower sample this chain across the rpm range. serialize flattens a
 * fixed selection of fields into digit text so sameSerialized can compare two configurations byte
 * for byte. peakTorque and peakPower write the rpm of their maximum into public fields as a side
 * effect, so those fields are only meaningful after the matching call.
 */
package app.car.tuning;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import app.kart.ItemShape;
import app.kart.Side;
import app.util2.Logger;
import app.game.core.CheckedFloat;
import app.game.core.CheckedInt;
import app.game.core.CheckedVector2;
import app.math.easing.Easing;
import app.car2.CurvePoint;
import app.car2.PowerCurve;
import car.Transmission;
import car.Engine.EngineModel;
import car.PartPoint;
import car.TuningPart.TuneType;

import java.util.Arrays;

/**
 * The fields are public with no accessors; numeric ones are read through CheckedFloat.get() or
 * CheckedInt.getValue() wherever this class computes or serializes.
 */
public class CarConfig {
    /**
     * Used as the log tag when torqueCurveAt reports an rpm outside the table.
     */
    private static final String TAG = "f";

    public EngineModel engineModel;
    public int cylinders;

    public TuneType exhaustSystem;

    public short gearIndex = 1;

    public CheckedFloat idleRpm = new CheckedFloat(2700);
    public CheckedVector2 axleLoads = new CheckedVector2(1.35f, 0.381f);
    public CheckedVector2 tireForces = new CheckedVector2(1.35f, 0.381f);

    public CheckedFloat lowRpmLimit = new CheckedFloat(1400);
    public CheckedFloat fuelLevel = new CheckedFloat(0f);
    public CheckedFloat idleStartRpm = new CheckedFloat(1400);
    public CheckedFloat nitroBoost = new CheckedFloat(0);
    public CheckedFloat dragCoefficient = new CheckedFloat(200);
    public CheckedFloat frontalArea = new CheckedFloat(57f);

    public CheckedFloat turboBoost = new CheckedFloat(0f);
    public CheckedFloat rollResistance = new CheckedFloat(0f);
    public CheckedFloat brakeForce = new CheckedFloat(0f);
    public CheckedFloat clutchSlip = new CheckedFloat(0f);
    public CheckedFloat steeringAngle = new CheckedFloat(0f);
    public CheckedFloat throttlePosition = new CheckedFloat(0f);
    public CheckedFloat vehicleWeight = new CheckedFloat(65);

    public CheckedFloat frontSpringRate = new CheckedFloat(9f);
    public CheckedFloat frontDamping = new CheckedFloat(2f);
    public CheckedFloat rearSpringRate = new CheckedFloat(9f);
    public CheckedFloat rearDamping = new CheckedFloat(2f);
    public CheckedFloat wheelbase = new CheckedFloat(80);
    public CheckedFloat axleRatio = new CheckedFloat(3f);
    public int maxGear = 7;
    /**
     * Ratios are serialized in array order, so reordering gears changes the serialized bytes.
     */
    public Array<Transmission.GearRatio> gearSteps = new Array<>();
    public CheckedFloat clutchEngagement = new CheckedFloat(0.5f);

    public int shiftCount = 0;
    /**
     * peakTorque writes peakTorqueRpm and peakPower writes peakPowerRpm; each is left unchanged if
     * no sampled value rises above zero.
     */
    public int peakTorqueRpm = 0;
    public int peakPowerRpm = 0;

    /**
     * Each point's x is an index that torqueCurveAt multiplies by redlineRpm/(size-1) to get an
     * rpm, and its y is the torque there; the lookup scan expects ascending x.
     */
    public Array<PartPoint> curvePoints = new Array<>();
    public CheckedFloat airFuelRatio = new CheckedFloat(1f);
    public CheckedInt intakeManifold = new CheckedInt(4);
    /**
     * Sets both the spacing of the curve points and the upper bound of every rpm sweep below.
     */
    public CheckedFloat redlineRpm = new CheckedFloat(5500);
    /**
     * Sampled at each rpm as an additive torque shift, and written into the serialized form
     * between redlineRpm and ambientTemp.
     */
    public ScaleTable engineBlock = new ScaleTable();
    public CheckedFloat ambientTemp = new CheckedFloat(0);
    public boolean turboEnabled = false;
    public CheckedFloat bodyDrag = new CheckedFloat(0);
    public CheckedFloat tireResistance = new CheckedFloat(0);
    public CheckedFloat airResistance = new CheckedFloat(0);
    public boolean turbo2Enabled = false;

    public CheckedFloat rollingLoss = new CheckedFloat(0);
    public CheckedFloat gearFriction = new CheckedFloat(0);
    public CheckedFloat bearingLoss = new CheckedFloat(0);
    public CheckedFloat pumpingLoss = new CheckedFloat(0);
    public CheckedFloat accessoryLoss = new CheckedFloat(0);
    public boolean rpmMatched = false;
    public boolean autoClutch = false;
    public int lastGear = 0;
    public CheckedFloat gearboxInertia = new CheckedFloat(0f);
    public CheckedFloat accelTime = new CheckedFloat(21);
    public CheckedFloat braking = new CheckedFloat(16);
    public CheckedFloat cornering = new CheckedFloat(21);
    public CheckedFloat downforce = new CheckedFloat(18);

    public CheckedFloat tireGrip = new CheckedFloat(200);
    public CheckedFloat slipAngle = new CheckedFloat(0);
    public CheckedFloat maxSteer = new CheckedFloat(350);
    public CheckedFloat camber = new CheckedFloat(0);
    public CheckedFloat toe = new CheckedFloat(0f);
    public CheckedFloat caster = new CheckedFloat(5f);
    public CheckedFloat pitch = new CheckedFloat(0f);
    public CheckedFloat roll = new CheckedFloat(0f);
    public CheckedFloat yaw = new CheckedFloat(100f);
    public CheckedFloat ignitionDelay = new CheckedFloat(0f);
    public CheckedFloat wheelSlip = new CheckedFloat(0f);
    public CheckedFloat launchRpm = new CheckedFloat(100);
    public CheckedFloat overheat = new CheckedFloat(0f);
    public CheckedFloat coolantTemp = new CheckedFloat(0);
    public CheckedFloat oilPressure = new CheckedFloat(0);
    public CheckedFloat exhaustFlow = new CheckedFloat(245);
    public CheckedFloat intakeFlow = new CheckedFloat(20);
    public CheckedFloat boostTarget = new CheckedFloat(1);
    public Boolean clutchLocked = false;
    public boolean stockEngine = true;

    public CheckedFloat launchControl = new CheckedFloat(21);
    public CheckedFloat wastegate = new CheckedFloat(16);
    public CheckedFloat throttleLag = new CheckedFloat(21);
    public CheckedFloat chokeLevel = new CheckedFloat(18f);
    public CheckedFloat spoilerAngle = new CheckedFloat(200);
    public CheckedFloat gripLoss = new CheckedFloat(0);
    public CheckedFloat steerLock = new CheckedFloat(350);
    public CheckedFloat shiftMode = new CheckedFloat(0);
    public CheckedFloat brakeKind = new CheckedFloat(0);
    public CheckedFloat nitrousShot = new CheckedFloat(5);
    public CheckedFloat airDensity = new CheckedFloat(0);
    public CheckedFloat humidity = new CheckedFloat(0f);
    public CheckedFloat altitude = new CheckedFloat(100f);
    public CheckedFloat ramAir = new CheckedFloat(0f);
    public CheckedFloat fuelOctane = new CheckedFloat(0f);
    public CheckedFloat camMode = new CheckedFloat(100);
    public CheckedFloat discType = new CheckedFloat(0);
    public CheckedFloat oversteer = new CheckedFloat(0);
    public CheckedFloat understeer = new CheckedFloat(0);
    public CheckedFloat drift = new CheckedFloat(245);
    public CheckedFloat kers= new CheckedFloat(20);
    public CheckedFloat centerOfMass = new CheckedFloat(1f);
    public boolean stockEngineFlag = true;
    /**
     * This copies the Boolean reference held by clutchLocked at construction; since Boolean is
     * immutable, assigning clutchLocked later leaves autoShift unchanged.
     */
    public Boolean autoShift = clutchLocked;
    public CheckedFloat wastegateRate = new CheckedFloat(10);
    public int lastShift = -1;
    public int nextGear = -1;
    public CheckedFloat throttleResponse = new CheckedFloat(14f);
    public CheckedFloat chokeRate = new CheckedFloat(2f);
    public CheckedFloat spoilerRate = new CheckedFloat(3f);
    public CheckedFloat gripRate = new CheckedFloat(6);
    public CheckedFloat steerRate = new CheckedFloat(15);
    public Side shiftType = Side.BACK;
    public ItemShape brakeType = ItemShape.DISK;
    public CheckedFloat nitrousRate = new CheckedFloat(1f);
    public CheckedFloat airDensityRate = new CheckedFloat(14);
    public CheckedFloat humidityRate = new CheckedFloat(2f);
    public CheckedFloat altitudeRate = new CheckedFloat(3f);
    public CheckedFloat ramAirRate = new CheckedFloat(6f);
    public CheckedFloat octaneRate = new CheckedFloat(15);
    public Side camType = Side.BACK;
    public ItemShape discKind = ItemShape.DISK;
    public CheckedFloat pitchRate = new CheckedFloat(1f);
    public CheckedFloat oversteerRate = new CheckedFloat(1f);
    public CheckedFloat understeerRate = new CheckedFloat(0f);
    public CheckedFloat driftRate = new CheckedFloat(0f);
    public CheckedFloat kersRate = new CheckedFloat(0f);
    public CheckedVector2 massCenter = new CheckedVector2(0,0);
    public int rpmLow = 3000;
    public int rpmMid = 5000;
    public int rpmHigh = 5500;
    public boolean turboOn = false;
    public boolean absOn = false;
    public boolean tractionControl = false;
    public boolean stabilityControl = false;
    public CheckedFloat launchDelay = new CheckedFloat(0f);

    public CheckedFloat shiftDelay = new CheckedFloat(0f);
    public boolean sequential = false;
    public CheckedFloat clutchWear = new CheckedFloat(0f);
    public CheckedFloat tireWear = new CheckedFloat(0.5f);
    public boolean manualGears = false;
    public boolean rpmLimiter = false;
    public int frontSpoilerLevel;
    public int rearSpoilerLevel;
    public int aeroKitLevel;
    public CheckedFloat boostLag = new CheckedFloat(0f);
    public boolean headlightsOn = false;
    public boolean engineOn = true;
    public boolean wipersOn = false;
    public boolean heaterOn = false;
    public boolean airConOn = false;
    public CheckedFloat dampingMode = new CheckedFloat(0f);
    /**
     * Left without an initializer here and set in the constructor.
     */
    public CheckedFloat wheelRate;
    public CheckedFloat rollRate;
    public CheckedFloat responseScale = new CheckedFloat(1f);
    public boolean tracked;
    public Array<String> soundNames;
    public Array<String> partNames;
    public Array<Vector2> leftCurve;
    public Array<Vector2> rightCurve;
    public Array<Vector2> frontCurve;
    public Array<Vector2> rearCurve;
    public int carId;
    public int index;
    public CheckedInt engineLevel = new CheckedInt(0);
    public CheckedFloat torqueBias = new CheckedFloat(0f);
    public CheckedFloat extraTorque = new CheckedFloat(0f);
    public CheckedFloat cageRating = new CheckedFloat(0f);
    public CheckedFloat rideHeight = new CheckedFloat(0f);
    public int peakPoint;
    public boolean transmissionInstalled = true;
    public boolean ready;
    public boolean active;

    /**
     * serialize, frictionLoss and peakPower call get() on wheelRate and rollRate, and serialize
     * walks the four curves, so these must be non-null before any of those run.
     */
    public CarConfig() {
        soundNames = new Array<>();
        partNames = new Array<>();
        leftCurve = new Array<>();
        rightCurve = new Array<>();
        frontCurve = new Array<>();
        rearCurve = new Array<>();
        wheelRate = new CheckedFloat(0f);
        rollRate = new CheckedFloat(0f);
        tracked = true;

    }

    /**
     * Appends x then y for each point, quantized and with no separator; a point (0.5, 1.25) adds
     * "500.0" then "1250.0".
     */
    private static void appendPoints(StringBuilder sb , Array<Vector2> pts) {
        for (int i = 0; i < pts.size; i++) {
            Vector2 p = pts.get(i);
            sb.append(quantize(p.x));
            sb.append(quantize(p.y));
        }
    }

    /**
     * With redline 5500 and 12 points, step is 500, so a point with x = 3 sits at 1500 rpm. The
     * loop keeps the last point below rpm and stops at the first at or above it, which brackets
     * rpm only if x ascends.
     */
    private float torqueCurveAt(float rpm) {
        float step = redlineRpm.get() / (curvePoints.size - 1);
        // Adding the shift to both neighbours before interpolating gives the same result as
        // interpolating first and then adding it.
        float shift = engineBlock.sample(rpm);

        PartPoint before = null;
        PartPoint after = null;

        for (int i = 0; i < curvePoints.size; i++) {
            PartPoint pt = curvePoints.get(i);

            // An exact hit returns directly; this also covers rpm 0 when the first point has x =
            // 0, where no point lies below and the bracket would otherwise fail.
            if (rpm == pt.getX() * step)
                return pt.getY() + shift;

            if (rpm > pt.getX() * step)
                before = pt;
            else if (rpm <= pt.getX() * step) {
                after = pt;
                break;
            }
        }

        // An rpm below the first scaled point or above the last leaves one side null, so the
        // lookup logs the rpm and step and yields 0.
        if (before == null || after == null) {
            Logger.error2(TAG, "(CarConfig) RPM out of range: " + rpm + " " + step);
            return 0f;
        }

        // With before at 1500 rpm (y 100), after at 2000 rpm (y 120), shift 0 and rpm 1750, t is
        // 0.5 and the result is 110.
        float t = MathUtils.norm(before.getX() * step, after.getX() * step, rpm);
        return MathUtils.lerp(before.getY() + shift, after.getY() + shift, t);
    }

    /**
     * Math.round returns a long that is widened to double, so 1.35f appends as "1350.0". Anything
     * under half a thousandth rounds to "0.0", so differences that small never show in the
     * serialized form.
     */
    public static double quantize(float v) {
        return Math.round(v * 1000.0);
    }

    /**
     * A match means every serialized field agrees at 1/1000 resolution. Fields serialize skips,
     * such as idleRpm, axleLoads or nitroBoost, do not affect the result, and a null argument
     * gives false.
     */
    public boolean sameSerialized(byte[] other) {
        byte[] mine = serialize();

        if (mine == null || other == null)
            return false;

        return Arrays.equals(mine, other);
    }

    /**
     * Samples every 10 rpm from 10 up to the redline, including the redline itself when it is a
     * multiple of 10; a 5500 redline gives 550 points. Drag is computed once per rpm and shared by
     * the torque and power points.
     */
    public PowerCurve buildPowerCurve() {
        PowerCurve powerCurve = new PowerCurve(0);

        int step = 10;

        for (int rpmVal = step; rpmVal <= redlineRpm.get(); rpmVal += step) {
            float drag = frictionLoss(rpmVal);
            float torque = torqueAtLoad(rpmVal, drag);
            float power = powerAt(rpmVal, drag);

            CurvePoint tPt = new CurvePoint(rpmVal, torque);
            CurvePoint pPt = new CurvePoint(rpmVal, power);

            powerCurve.addTorque(tPt);
            powerCurve.addPower(pPt);
        }

        // setRpmStep receives the redline truncated to int, not the 10 rpm spacing.
        powerCurve.setRpmStep((int) redlineRpm.get());
        return powerCurve;
    }

    public float powerAt(float rpmVal, float drag) {
        // Torque 100 at 5000 rpm gives 100*5000/9549 ≈ 52.36, then ×1.36 ≈ 71.2.
        return torqueAtLoad(rpmVal, drag) * rpmVal / 9549.0f * 1.36f;
    }

    /**
     * Maximizes the same product as powerAt, torque·rpm·1.36/9549, on a 25 rpm grid from 0 up to
     * just below the redline. It records the winning rpm in peakTorqueRpm and returns the maximum
     * truncated to int; rpm 0 always yields 0 and never beats the starting value.
     */
    public int peakTorque() {
        float maxVal = 0f;
        float rpmVal = 0f;
        int step = 25;

        while (rpmVal < redlineRpm.get()) {
            // rpmVal only takes multiples of 25, which float holds exactly in this range, so the
            // cast loses nothing.
            float drag = frictionLoss((int) rpmVal);
            float hp = torqueAtLoad(rpmVal, drag) * rpmVal * 1.36f / 9549.0f;

            // The strict comparison keeps the first rpm when two samples tie.
            if (maxVal < hp) {
                maxVal = hp;
                peakTorqueRpm = (int) rpmVal;
            }

            rpmVal += step;
        }

        return (int) maxVal;
    }

    /**
     * Maximizes torqueAtLoad itself, not multiplied by rpm, on the same 25 rpm grid, and writes
     * the winning rpm to peakPowerRpm. Unlike peakTorque, rpm 0 can win here if the torque there
     * is positive.
     */
    public float peakPower() {
        float maxVal = 0f;

        for (int rpmVal = 0; rpmVal < redlineRpm.get(); rpmVal += 25) {
            // Like frictionLoss, this sum includes the exp10Window term, so drag here matches
            // frictionLoss at the same rpm.
            float drag = Easing.sineRamp(gearFriction.get(), bearingLoss.get(), rpmVal, rollingLoss.get(), 1f)
                    + Easing.sineRamp(tireResistance.get(), airResistance.get(), rpmVal, bodyDrag.get(), 1f)
                    + Easing.exp10Window(wheelRate.get(), rollRate.get(), redlineRpm.get(), rpmVal, dampingMode.get(), 1f)
                    + Easing.normalizedLinear(Math.min(tireResistance.get(), gearFriction.get()),
                    Math.max(airResistance.get(), bearingLoss.get()), rpmVal, accessoryLoss.get());

            // Despite its name, hp holds torque at load here, not a power figure.
            float hp = torqueAtLoad(rpmVal, drag);

            if (maxVal < hp) {
                maxVal = hp;
                peakPowerRpm = rpmVal;
            }
        }

        return maxVal;
    }

    /**
     * The result feeds the multiplier in torqueAtLoad; two sine ramps and a linear term depend on
     * rpm, and the exp10Window term also takes the redline.
     */
    public float frictionLoss(int rpmVal) {
        float a = Easing.sineRamp(gearFriction.get(), bearingLoss.get(), rpmVal, rollingLoss.get(), 1f);
        float b = Easing.sineRamp(tireResistance.get(), airResistance.get(), rpmVal, bodyDrag.get(), 1f);
        // The linear term's bounds are the smaller of tireResistance and gearFriction and the
        // larger of airResistance and bearingLoss.
        float c = Easing.normalizedLinear(Math.min(tireResistance.get(), gearFriction.get()),
                Math.max(airResistance.get(), bearingLoss.get()), rpmVal, accessoryLoss.get());

        float d = Easing.exp10Window(wheelRate.get(), rollRate.get(), redlineRpm.get(), rpmVal, dampingMode.get(), 1f);
        // All four terms make up the loss.
        return a + b + d + c;
    }

    /**
     * The field order is fixed; reordering, adding or removing an append changes the bytes, and
     * stored arrays then stop matching in sameSerialized. Values are joined with no delimiter.
     * Magnitudes of 10000 or more quantize to at least 1e7, which Double.toString writes in
     * exponent form; a 10000 redline appends "1.0E7" while 5500 appends "5500000.0".
     */
    public byte[] serialize() {
        StringBuilder sb = new StringBuilder();

        sb.append(quantize(lowRpmLimit.get()));
        sb.append(quantize(fuelLevel.get()));
        sb.append(quantize(dragCoefficient.get()));
        sb.append(quantize(frontalArea.get()));
        sb.append(quantize(turboBoost.get()));
        sb.append(quantize(rollResistance.get()));
        sb.append(quantize(brakeForce.get()));
        sb.append(quantize(clutchSlip.get()));
        sb.append(quantize(steeringAngle.get()));
        sb.append(quantize(throttlePosition.get()));
        sb.append(quantize(vehicleWeight.get()));
        sb.append(quantize(frontSpringRate.get()));
        sb.append(quantize(frontDamping.get()));
        sb.append(quantize(rearSpringRate.get()));
        sb.append(quantize(rearDamping.get()));
        sb.append(quantize(wheelbase.get()));
        sb.append(quantize(axleRatio.get()));
        // maxGear is an int widened to float, so 7 appends as "7000.0".
        sb.append(quantize(maxGear));
        sb.append(quantize(clutchEngagement.get()));
        sb.append(quantize(redlineRpm.get()));

        engineBlock.appendTo(sb);

        sb.append(quantize(ambientTemp.get()));
        sb.append(quantize(intakeManifold.getValue()));
        sb.append(quantize(bodyDrag.get()));
        sb.append(quantize(tireResistance.get()));
        sb.append(quantize(airResistance.get()));
        sb.append(quantize(rollingLoss.get()));
        sb.append(quantize(gearFriction.get()));
        sb.append(quantize(bearingLoss.get()));
        sb.append(quantize(accessoryLoss.get()));
        sb.append(quantize(pumpingLoss.get()));
        sb.append(quantize(downforce.get()));
        sb.append(quantize(intakeFlow.get()));
        sb.append(quantize(boostTarget.get()));
        sb.append(quantize(exhaustFlow.get()));
        sb.append(quantize(overheat.get()));
        sb.append(quantize(coolantTemp.get()));
        sb.append(quantize(oilPressure.get()));
        sb.append(quantize(chokeLevel.get()));
        sb.append(quantize(kers.get()));
        sb.append(quantize(centerOfMass.get()));
        sb.append(quantize(drift.get()));
        sb.append(quantize(discType.get()));
        sb.append(quantize(oversteer.get()));
        sb.append(quantize(understeer.get()));
        sb.append(quantize(understeerRate.get()));
        sb.append(quantize(driftRate.get()));
        sb.append(quantize(kersRate.get()));

        // Flags go through toBit and append as a bare 1 or 0, with no ".0".
        sb.append(toBit(absOn));
        sb.append(toBit(tractionControl));
        sb.append(toBit(stabilityControl));
        sb.append(quantize(launchDelay.get()));
        sb.append(quantize(shiftDelay.get()));
        sb.append(toBit(sequential));
        sb.append(toBit(manualGears));
        sb.append(quantize(clutchWear.get()));
        sb.append(quantize(tireWear.get()));
        sb.append(toBit(rpmLimiter));
        sb.append(quantize(boostLag.get()));
        sb.append(quantize(wheelRate.get()));
        sb.append(quantize(rollRate.get()));
        sb.append(quantize(dampingMode.get()));
        sb.append(quantize(responseScale.get()));

        // Only the y values are written, so moving a point's x does not change the serialized
        // bytes.
        for (int i = 0; i < curvePoints.size; i++) {
            PartPoint pt = curvePoints.get(i);
            sb.append(quantize(pt.getY()));
        }

        for (Transmission.GearRatio g : gearSteps)
            sb.append(quantize(g.ratio));

        appendPoints(sb, leftCurve);
        appendPoints(sb, rightCurve);
        appendPoints(sb, frontCurve);
        appendPoints(sb, rearCurve);

        // getBytes uses the platform default charset; the text holds only digits, '.', '-' and
        // 'E'.
        return sb.toString().getBytes();
    }

    /**
     * The base torque is multiplied by 1 + drag·0.0689476; drag 10 gives a factor of 1.689476, so
     * base 100 becomes about 168.9. Drag 0 leaves the base unchanged, and drag below about -14.5
     * makes the factor negative.
     */
    public float torqueAtLoad(float rpmVal, float drag) {
        return torqueCurveAt(rpmVal) * (1f + drag * 0.0689476f);
    }

    /**
     * Lets serialize write flags as single digits.
     */
    public static int toBit(boolean flag) {
        return flag ? 1 : 0;
    }
}
