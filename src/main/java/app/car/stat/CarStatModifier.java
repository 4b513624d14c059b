/*
 * Holds one stat modifier (a polarity, an action, a stat type and a float amount) and applies it
 * to a CarConfig. parseFrom only decodes bytes into a StatsProto.Stat, readFrom copies that
 * message into the four fields, and toProto builds a message from them again. applyToCar picks one
 * CarConfig field by stat type and changes it through the action. Most types edit a CheckedFloat
 * field, one edits the int lastGear with rounding, and several apply only when certain boolean
 * flags on the config are all set.
 */
package app.car.stat;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;

import app.messages.StatsProto;
import app.game.core.CheckedFloat;
import app.car.tuning.CarConfig;

public class CarStatModifier implements MessageCodec<StatsProto.Stat> {

    /**
     * Carried through toProto, readFrom, getMode and toString; applyToCar does not read it.
     */
    private StatsProto.Polarity mode;
    private StatsProto.StatType statType;
    /**
     * Decides how value combines with the target: INC adds, MUL scales, DEC subtracts, and every
     * other action, STAT_ACTION_SET included, replaces the target with value.
     */
    private StatsProto.StatAction action;
    private float value;

    public CarStatModifier(StatsProto.Polarity mode, StatsProto.StatAction action,
                           StatsProto.StatType statType, float value) {
        this.mode = mode;
        this.statType = statType;
        this.action = action;
        this.value = value;
    }

    /**
     * Integer path used only for lastGear; the float amount is rounded as part of the action.
     */
    private int applyModifier(int source) {
        return applyActionTo(source, value);
    }

    /**
     * Rounding differs per action: with source 5 and other 2.6, INC gives 5 + 3 = 8, MUL gives
     * round(13.0) = 13, DEC gives 5 - 3 = 2, and any other action gives 3, discarding source.
     */
    private int applyActionTo(int source, float other) {
        switch (action) {
            case STAT_ACTION_INC:
                return source + Math.round(other);
            case STAT_ACTION_MUL:
                return Math.round(source * other);
            case STAT_ACTION_DEC:
                return source - Math.round(other);
            default:
                return Math.round(other);
        }
    }

    private void applyStat(CheckedFloat source) {
        applyStatValue(source, value);
    }

    /**
     * Float counterpart of applyActionTo with no rounding; MUL reads the current value with get
     * and writes back the product, so a target of 4 with other 0.5 becomes 2.
     */
    private void applyStatValue(CheckedFloat source, float other) {
        switch (action) {
            case STAT_ACTION_INC:
                source.add(other);
                break;
            case STAT_ACTION_MUL:
                source.set(source.get() * other);
                break;
            case STAT_ACTION_DEC:
                source.subtract(other);
                break;
            default:
                source.set(other);
                break;
        }
    }

    /**
     * STAT_TYPE_NONE has no case in applyToCar, so this default falls into the default branch and
     * leaves a car unchanged.
     */
    public static CarStatModifier createDefault() {
        return new CarStatModifier(StatsProto.Polarity.NEUTRAL, StatsProto.StatAction.STAT_ACTION_SET,
                StatsProto.StatType.STAT_TYPE_NONE, 0);
    }

    /**
     * Returns a new message and leaves this object untouched; pass the result to readFrom to load
     * it.
     */
    @Override
    public StatsProto.Stat parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return StatsProto.Stat.parseFrom(bytes);
    }

    /**
     * Only the amount is cleared; mode, action and stat type keep their current values.
     */
    public void reset() {
        value = 0;
    }

    public StatsProto.Stat toProto() {
        return StatsProto.Stat.newBuilder()
                .setPolarity(mode)
                .setAction(action)
                .setType(statType)
                .setValue(value)
                .build();
    }

    /**
     * Each stat type edits exactly one CarConfig field, except the two turbo RPM types, which can
     * edit two. The mapping is fixed by the cases below rather than by the names. A type with no
     * case returns without changes.
     */
    public void applyToCar(CarConfig config) {
        switch (statType) {
            case STAT_TYPE_CAR_MASS:
                applyStat(config.lowRpmLimit);
                break;
            case STAT_TYPE_CAR_MASS_EASER:
                applyStat(config.fuelLevel);
                break;
            case STAT_TYPE_CAR_MASS_DELTA:
                applyStat(config.idleStartRpm);
                break;
            case STAT_TYPE_CAR_MASS_DELTA_EASER:
                applyStat(config.nitroBoost);
                break;
            case STAT_TYPE_BRAKE_TRACTION:
                applyStat(config.vehicleWeight);
                break;
            case STAT_TYPE_FRONT_SUSPENSION_FREQUENCY:
                applyStat(config.frontSpringRate);
                break;
            case STAT_TYPE_FRONT_SUSPENSION_DAMPING:
                applyStat(config.frontDamping);
                break;
            case STAT_TYPE_REAR_SUSPENSION_FREQUENCY:
                applyStat(config.rearSpringRate);
                break;
            case STAT_TYPE_REAR_SUSPENSION_DAMPING:
                applyStat(config.rearDamping);
                break;
            case STAT_TYPE_SHIFT_SPEED:
                applyStat(config.clutchEngagement);
                break;
            case STAT_TYPE_CUT_OFF_RPM:
                applyStat(config.redlineRpm);
                break;
            // The three turbo types first require both headlightsOn and engineOn; if either is
            // false the method returns and nothing is applied.
            case STAT_TYPE_TURBO_1_PSI:
                if (!config.headlightsOn || !config.engineOn) {
                    return;
                }
                if (config.turboEnabled || config.turbo2Enabled) {
                    // Passing value here has the same effect as applyStat.
                    applyStatValue(config.accessoryLoss, value);
                }
                break;
            // turboEnabled and turbo2Enabled are checked independently, so with both set the same
            // action hits tireResistance and gearFriction.
            case STAT_TYPE_TURBO_1_START_RPM:
                if (!config.headlightsOn || !config.engineOn) {
                    return;
                }
                if (config.turboEnabled) {
                    applyStat(config.tireResistance);
                }
                if (config.turbo2Enabled) {
                    applyStat(config.gearFriction);
                }
                break;
            case STAT_TYPE_TURBO_1_END_RPM:
                if (!config.headlightsOn || !config.engineOn) {
                    return;
                }
                if (config.turboEnabled) {
                    applyStat(config.airResistance);
                }
                if (config.turbo2Enabled) {
                    applyStat(config.bearingLoss);
                }
                break;
            case STAT_TYPE_ADDITION_RPM:
                applyStat(config.pumpingLoss);
                break;
            case STAT_TYPE_IGNITION_TIMING:
                // lastGear is an int, so it goes through the rounding path; with INC and value
                // 1.4, a lastGear of 5 becomes 6.
                config.lastGear = applyModifier(config.lastGear);
                break;
            case STAT_TYPE_GRIP_BONUS:
                applyStat(config.gearboxInertia);
                break;
            case STAT_TYPE_REAR_TIRES_FRICTION:
                applyStat(config.overheat);
                break;
            case STAT_TYPE_REAR_TIRES_FRICTION_COEFFICIENT:
                applyStat(config.coolantTemp);
                break;
            case STAT_TYPE_REAR_TIRES_TEMPERATIRE_COEFFICIENT:
                applyStat(config.oilPressure);
                break;
            case STAT_TYPE_FRONT_TIRES_FRICTION:
                applyStat(config.discType);
                break;
            case STAT_TYPE_FRONT_TIRES_FRICTION_COEFFICIENT:
                applyStat(config.oversteer);
                break;
            case STAT_TYPE_FRONT_TIRES_TEMPERATIRE_COEFFICIENT:
                applyStat(config.understeer);
                break;
            case STAT_TYPE_DOWNSHIFT_FACTOR:
                applyStat(config.wastegateRate);
                break;
            case STAT_TYPE_FRONT_TEMPERATURE_POROG:
                applyStat(config.chokeRate);
                break;
            case STAT_TYPE_FRONT_HEATING:
                applyStat(config.spoilerRate);
                break;
            case STAT_TYPE_FRONT_COOLING:
                applyStat(config.gripRate);
                break;
            case STAT_TYPE_FRONT_SUPPORT_WIDTH:
                applyStat(config.steerRate);
                break;
            case STAT_TYPE_FRONT_BRAKE_COEFFICIENT:
                applyStat(config.nitrousRate);
                break;
            case STAT_TYPE_REAR_BREAKE_SIZE:
                applyStat(config.airDensityRate);
                break;
            case STAT_TYPE_REAR_TEMPERATURE_POROG:
                applyStat(config.humidityRate);
                break;
            case STAT_TYPE_REAR_HEATING:
                applyStat(config.altitudeRate);
                break;
            case STAT_TYPE_REAR_COOLING:
                applyStat(config.ramAirRate);
                break;
            case STAT_TYPE_REAR_SUPPORT_WIDTH:
                applyStat(config.octaneRate);
                break;
            case STAT_TYPE_REAR_BRAKE_COEFFICIENT:
                applyStat(config.oversteerRate);
                break;
            case STAT_TYPE_CX:
                applyStat(config.understeerRate);
                break;
            case STAT_TYPE_SQUARE:
                applyStat(config.driftRate);
                break;
            case STAT_TYPE_COOLING_RATIO:
                applyStat(config.kersRate);
                break;
            case STAT_TYPE_SPOILER_CONFIG:
                applyStat(config.boostLag);
                break;
            // The three charger types require headlightsOn, wipersOn, airConOn and heaterOn all
            // true; any false flag skips the change.
            case STAT_TYPE_CHARGER_PSI:
                if (!config.headlightsOn || !config.wipersOn || !config.airConOn || !config.heaterOn) {
                    return;
                }
                applyStat(config.dampingMode);
                break;
            case STAT_TYPE_CHARGER_RPM_MIN:
                if (!config.headlightsOn || !config.wipersOn || !config.airConOn || !config.heaterOn) {
                    return;
                }
                applyStat(config.wheelRate);
                break;
            case STAT_TYPE_CHARGER_RPM_MAX:
                if (!config.headlightsOn || !config.wipersOn || !config.airConOn || !config.heaterOn) {
                    return;
                }
                applyStat(config.rollRate);
                break;
            case STAT_TYPE_ENGINE_POWER_OUTPUT:
                applyStat(config.pitchRate);
                break;
            default:
                return;
        }
    }

    @Override
    public void readFrom(StatsProto.Stat other) {
        reset();
        mode = other.getPolarity();
        action = other.getAction();
        statType = other.getType();
        value = other.getValue();
    }

    public StatsProto.Polarity getMode() {
        return mode;
    }

    public StatsProto.StatType getStatType() {
        return statType;
    }

    public float getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Space-separated polarity, action, type and amount, in that order.
        return mode + " " + action + " " + statType + " " + value;
    }
}
