/*
 * Turns a tunable part into display-ready property maps for the upgrade stats panel: floats,
 * integers and strings, each keyed by CarProperty. Each getter clears and refills one map owned by
 * the instance and returns that same map. A result therefore stays valid only until the next call
 * of the same getter on the same mapper, so comparing two parts needs two mappers. Float stats are
 * filled in three passes: two common bonuses, the part's stat modifiers translated through
 * toStatType, then values specific to the part type. A later put overwrites an earlier one under
 * the same property. createIndicator separately supplies a polarity provider for the part.
 */
package app.ui.shop.upgrade;

import com.badlogic.gdx.utils.Array;

import app.core.game.screen.CarProperty;
import app.ui.garage.OutcomeResolver;
import app.ui.garage.PolarityProvider;
import app.car.tuning.CarClass;
import game.car.parts.TunablePart;
import car.BrakePads;
import car.Brakes;
import car.Camshafts;
import car.ChargerPart;
import car.DifferentialPart;
import car.EcuPart;
import car.Engine;
import car.MassBalancePart;
import car.OilCoolerPart;
import car.OilInjectorsPart;
import car.PneumaticSuspensionPart;
import car.RadiatorPart;
import car.RotorPart;
import car.SafetyCagePart;
import car.Spoiler;
import car.SpringPart;
import car.Suspension;
import car.Transmission;
import car.TuningPart;
import car.TurboPart;
import car.UpgradeablePart;
import app.car.stat.CarStatModifier;
import app.messages.StatsProto;

import java.util.LinkedHashMap;
import java.util.Map;

public class PartStatsMapper {

    /**
     * Insertion-ordered, so rows appear in the order keys were first put. Re-putting an existing
     * key replaces its value but keeps its original position.
     */
    private Map<CarProperty, Float> floatStats = new LinkedHashMap<>();
    /**
     * Reused by getIntStats and cleared on each of its calls.
     */
    private Map<CarProperty, Integer> intStats = new LinkedHashMap<>();
    /**
     * Reused by getStringStats and cleared on each of its calls.
     */
    private Map<CarProperty, String> stringStats = new LinkedHashMap<>();

    /**
     * Translates a modifier's stat type to the property it is displayed under. Several stat types
     * collapse onto one property: front and rear damping both become DUMPING, and the turbo and
     * charger start-RPM types all become TURBO_START_RPM. After mapping, the axle or device a
     * value came from is no longer known.
     */
    public static CarProperty toStatType(CarStatModifier stats) {
        switch (stats.getStatType()) {
            case STAT_TYPE_CAR_MASS:
                return CarProperty.BASE_MASS;
            case STAT_TYPE_CAR_MASS_EASER:
                return CarProperty.WEIGHT;
            case STAT_TYPE_CAR_MASS_DELTA:
                return CarProperty.WEIGHT_PERCENT;
            case STAT_TYPE_CAR_MASS_DELTA_EASER:
                return CarProperty.WEIGHT_PERCENT_DELTA;


            case STAT_TYPE_FRONT_SUSPENSION_FREQUENCY:
            case STAT_TYPE_REAR_SUSPENSION_FREQUENCY:
                return CarProperty.RIGIDNESS;
            case STAT_TYPE_FRONT_SUSPENSION_DAMPING:
            case STAT_TYPE_REAR_SUSPENSION_DAMPING:
                return CarProperty.DUMPING;

            case STAT_TYPE_SHIFT_SPEED:
                return CarProperty.SHIFT_SPEED;

            case STAT_TYPE_CUT_OFF_RPM:
            case STAT_TYPE_ADDITION_RPM:
                return CarProperty.MAX_RPM;

            case STAT_TYPE_TURBO_1_PSI:
            case STAT_TYPE_TURBO_2_PSI:
            case STAT_TYPE_CHARGER_PSI:
                return CarProperty.PSI_ADD;

            case STAT_TYPE_TURBO_1_START_RPM:
            case STAT_TYPE_TURBO_2_START_RPM:
                return CarProperty.TURBO_START_RPM;
            case STAT_TYPE_CHARGER_RPM_MIN:
                return CarProperty.TURBO_START_RPM;

            case STAT_TYPE_TURBO_1_END_RPM:
            case STAT_TYPE_TURBO_2_END_RPM:
                return CarProperty.TURBO_END_RPM;
            case STAT_TYPE_CHARGER_RPM_MAX:
                return CarProperty.TURBO_END_RPM;

            case STAT_TYPE_GRIP_BONUS:
                return CarProperty.ROAD_GRIP;

            case STAT_TYPE_REAR_TIRES_FRICTION_COEFFICIENT:
            case STAT_TYPE_REAR_TIRES_FRICTION:
            case STAT_TYPE_FRONT_TIRES_FRICTION:
            case STAT_TYPE_FRONT_TIRES_FRICTION_COEFFICIENT:
                return CarProperty.CONTROL;


            case STAT_TYPE_FRONT_COOLING:
            case STAT_TYPE_REAR_COOLING:
            case STAT_TYPE_COOLING_RATIO:
                return CarProperty.COOLING_RATIO;

            case STAT_TYPE_FRONT_BRAKE_COEFFICIENT:
            case STAT_TYPE_REAR_BRAKE_COEFFICIENT:
                return CarProperty.BRAKE_PAD_COEFFICIENT;


            case STAT_TYPE_CX:
                return CarProperty.CX;

            case STAT_TYPE_NONE:
                return CarProperty.NONE;
        }
        // Any stat type not listed above ends here, so a new stat type throws until it is added to
        // the switch. putStat, and through it getFloatStats, pass the exception on.
        throw new RuntimeException("Not implemented " + stats.getStatType());
    }

    /**
     * Skips absent modifiers. Because several stat types share one property, a later modifier
     * overwrites an earlier one. For example, a primary front-damping value of 0.3 followed by a
     * secondary rear-damping value of 0.5 leaves DUMPING at 0.5.
     */
    private void putStat(CarStatModifier statModifier) {
        if (statModifier != null) {
            floatStats.put(toStatType(statModifier), statModifier.getValue());
        }
    }

    /**
     * Returns the mapper's own float map, so callers must read or copy it before calling
     * getFloatStats again on this instance.
     */
    public Map<CarProperty, Float> getFloatStats(TunablePart part) {
        // Cleared first so values from the previous part never leak into this result. A null part
        // therefore yields an empty map rather than stale data.
        floatStats.clear();

        if (part == null) {
            return floatStats;
        }
        // These two keys are put first for every non-null part, so they lead the insertion order
        // of the map and of the rows built from it.
        floatStats.put(CarProperty.WEIGHT_PERCENT, part.getPowerBonus());
        floatStats.put(CarProperty.CONTROL, part.getWeightBonus());

        // Modifier values go in before the type switch. Any property the switch also writes, such
        // as PSI_ADD for turbos, ends up holding the switch's value.
        if (part instanceof UpgradeablePart) {
            UpgradeablePart upgradeable = (UpgradeablePart) part;
            putStat(upgradeable.getPrimaryStats());
            putStat(upgradeable.getSecondaryStats());
            putStat(upgradeable.getTertiaryStats());
        }

        // Each case casts to the concrete class expected for that type, so a part whose type and
        // class disagree throws ClassCastException. Types without a case keep only the common and
        // modifier values.
        switch (part.getType()) {
            case IT_GEAR_UNIT: {
                RotorPart rotorPart = (RotorPart) part;
                floatStats.put(CarProperty.PSI_ADD, rotorPart.getTorque());
                floatStats.put(CarProperty.START_RPM, rotorPart.getSpeed());
                floatStats.put(CarProperty.END_RPM, rotorPart.getTemperature());
                break;
            }

            case IT_TURBO1: {
                TurboPart turbo = (TurboPart) part;
                floatStats.put(CarProperty.PSI_ADD, turbo.getBoostLimit());
                floatStats.put(CarProperty.TURBO_START_RPM, turbo.getSpoolRate());
                floatStats.put(CarProperty.TURBO_END_RPM, turbo.getPressure());
                break;
            }

            case IT_TURBO2: {
                RotorPart rotor = (RotorPart) part;
                floatStats.put(CarProperty.PSI_ADD, rotor.getTorque());
                floatStats.put(CarProperty.TURBO_START_RPM, rotor.getSpeed());
                floatStats.put(CarProperty.TURBO_END_RPM, rotor.getTemperature());
                break;
            }

            case IT_ROTOR: {
                TurboPart turbo = (TurboPart) part;
                floatStats.put(CarProperty.PSI_ADD, turbo.getBoostLimit());
                floatStats.put(CarProperty.START_RPM_ADD, turbo.getSpoolRate());
                floatStats.put(CarProperty.END_RPM_ADD, turbo.getPressure());
                break;
            }

            case IT_CAMSHAFTS: {
                Camshafts shafts = (Camshafts) part;
                floatStats.put(CarProperty.MAX_RPM, shafts.getOverlap());
                break;
            }

            // Five intake and boost types share this one case, so each of them must be a
            // ChargerPart instance.
            case IT_INTAKE_MAINFOLD:
            case IT_INTERCOOLER:
            case IT_WESTGATE:
            case IT_AIR_FILTER:
            case IT_PIPES: {
                ChargerPart charger = (ChargerPart) part;
                floatStats.put(CarProperty.PSI_MULTIPLER, charger.getGain());
                floatStats.put(CarProperty.START_RPM, charger.getLimit());
                break;
            }


            case IT_EXHAUST_MAINFOLD:
            case IT_EXHAUST_MUFFLER:
            case IT_EXHAUST_OUTLET: {
                TuningPart tuning = (TuningPart) part;
                floatStats.put(CarProperty.TORQUE_ADD, tuning.getBoost());
                break;
            }

            case IT_RADIATOR: {
                RadiatorPart radiator = (RadiatorPart) part;
                floatStats.put(CarProperty.COOLING_RATIO, radiator.getFactor());
                break;
            }

            case IT_OIL_COOLER: {
                OilCoolerPart radiator = (OilCoolerPart) part;
                floatStats.put(CarProperty.COOLING_RATIO, radiator.getFactor());
                break;
            }

            case IT_OIL_INJECTORS: {
                OilInjectorsPart injectors = (OilInjectorsPart) part;
                floatStats.put(CarProperty.COOLING_RATIO, injectors.getFactor());
                break;
            }

            case IT_SPRING: {
                SpringPart spring = (SpringPart) part;
                floatStats.put(CarProperty.RIGIDNESS, spring.getSpringLevel());
                break;
            }

            case IT_BRAKE: {
                Brakes brakes = (Brakes) part;
                floatStats.put(CarProperty.BRAKE_RADIUS_MM, brakes.getFrontForce());
                break;
            }

            case IT_BRAKE_PAD: {
                BrakePads brakePads = (BrakePads) part;
                floatStats.put(CarProperty.BRAKE_PAD_COEFFICIENT, brakePads.getThickness());
                break;
            }

            // The spoiler and the three bumper types share the Spoiler cast and fill the same two
            // properties.
            case IT_SPOILER:
            case IT_FRONT_BUMPER:
            case IT_CENTER_BUMPER:
            case IT_REAR_BUMPER: {
                Spoiler spoiler = (Spoiler) part;
                floatStats.put(CarProperty.WEIGHT, spoiler.getDownforce());
                floatStats.put(CarProperty.CX, spoiler.getLift());
                break;
            }

            case IT_PNEUMATIC_SUSPENSION: {
                PneumaticSuspensionPart suspension = (PneumaticSuspensionPart) part;
                floatStats.put(CarProperty.CLEARANCE, suspension.getClearance());
                break;
            }

            case IT_SUSPENSION: {
                Suspension suspension = (Suspension) part;
                floatStats.put(CarProperty.DUMPING, suspension.getStiffness());
                break;
            }

            case IT_MASS_BALANCE: {
                MassBalancePart suspension = (MassBalancePart) part;
                floatStats.put(CarProperty.MASS_BALANCE, suspension.getBalance());
                break;
            }

            case IT_TRANSMISSION: {
                Transmission transmission = (Transmission) part;
                floatStats.put(CarProperty.MAIN_GEAR, transmission.getShiftSpeed());
                floatStats.put(CarProperty.SHIFT_SPEED, transmission.getFinalDriveRatio());
                break;
            }

            case IT_DIFFERENTIAL: {
                DifferentialPart differential = (DifferentialPart) part;
                // Split values appear only for a locked differential; an unlocked one adds nothing
                // here. The front share is the remainder out of 100, so a lock ratio of 70 yields
                // rear 70 and front 30.
                if (differential.isLocked()) {
                    floatStats.put(CarProperty.DIFFERENTIAL_REAR, differential.getLockRatio());
                    floatStats.put(CarProperty.DIFFERENTIAL_FRONT, 100 - differential.getLockRatio());
                }
                break;
            }

            case IT_ENGINE: {
                Engine engine = (Engine) part;
                floatStats.put(CarProperty.ENGINE_VOLUME, engine.getVolume());
                floatStats.put(CarProperty.CUT_OFF_RPM, engine.getCutOffRpm());
                break;
            }

            case IT_SAFETY_CAGE: {
                SafetyCagePart cage = (SafetyCagePart) part;
                floatStats.put(CarProperty.BASE_MASS, cage.getThreshold());
                floatStats.put(CarProperty.CX, cage.getRatio());
                break;
            }

            // Written after the modifiers, so the ECU limit replaces any cut-off or addition RPM
            // modifier that toStatType mapped to MAX_RPM.
            case IT_ECU: {
                EcuPart engine = (EcuPart) part;
                floatStats.put(CarProperty.MAX_RPM, engine.getLimit());
                break;
            }
        }

        return floatStats;
    }

    /**
     * Follows the same reuse-and-clear contract as getFloatStats, but only engine and transmission
     * parts contribute. Every other type returns an empty map.
     */
    public Map<CarProperty, Integer> getIntStats(TunablePart part) {
        intStats.clear();

        if (part == null) {
            return intStats;
        }

        switch (part.getType()) {
            case IT_ENGINE: {
                Engine engine = (Engine) part;
                intStats.put(CarProperty.ENGINE_HP, engine.getHorsepower());
                intStats.put(CarProperty.ENGINE_TORQUE, engine.getTorque());
                break;
            }

            case IT_TRANSMISSION: {
                Transmission transmission = (Transmission) part;
                intStats.put(CarProperty.GEARS, transmission.getGearCount());
                break;
            }
        }

        return intStats;
    }

    /**
     * A null part also gets the neutral lambda, because instanceof is false for null.
     */
    public PolarityProvider createIndicator(TunablePart part) {
        if (part instanceof UpgradeablePart) {
            return new OutcomeResolver((UpgradeablePart) part);
        }
        // Parts without upgrade stats compare as neutral for every property
        return property -> StatsProto.Polarity.NEUTRAL;
    }

    /**
     * ECU flags are stored with an empty string value, so the presence of the key is the
     * information. The panel's row builder skips an empty value, so such a row shows only its
     * label.
     */
    public Map<CarProperty, String> getStringStats(TunablePart part) {
        stringStats.clear();

        if (part == null) {
            return stringStats;
        }

        switch (part.getType()) {
            case IT_ECU: {
                EcuPart ecu = (EcuPart) part;
                if (ecu.isEnabled()) {
                    stringStats.put(CarProperty.ANTI_LAG, "");
                }
                if (ecu.isActive()) {
                    stringStats.put(CarProperty.FUEL_CONFIG, "");
                }
                break;
            }
        }
        // Runs for every non-null part whatever its type. Class tags are joined with single spaces
        // and no trailing separator: two tags whose toString forms are X and Y give "X Y". With no
        // tags there is no CAR_CLASSES entry.
        Array<CarClass> availableClasses = part.getSetTags();
        if (availableClasses.size > 0) {
            String availableClassesAsString = "";
            for (int i = 0; i < availableClasses.size; i++) {
                availableClassesAsString += availableClasses.get(i).toString();
                if (i < availableClasses.size - 1) {
                    availableClassesAsString += " ";
                }
            }
            stringStats.put(CarProperty.CAR_CLASSES, availableClassesAsString);
        }

        return stringStats;
    }

}
