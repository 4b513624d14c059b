/*
 * Derives grip bonuses and a swap stage for a car from four groups of four swap slots: drive
 * traction, engine, mass balance and safety cage. A group earns anything only when all four slots
 * are filled; its summed color weights are normalized to 0..1 and mapped into a range read from
 * BeaconCache. Three quarters of that value is paid as a set bonus, and the last quarter as grip
 * scaled by colorMatchScore. computeSwapStage counts complete groups once every part is at max
 * level, and applyBonuses writes the four group totals into a CarConfig.
 */
package i.b.d.b.upgrade;

import app.car.tuning.CarEngine;
import app.game.logic.car.Car;
import app.car.tuning.CarConfig;
import game.car.parts.PartUpgrade;
import car.EngineTuning;
import app.registry.BeaconCache;

public class GripBonus {

    /**
     * Share of each group value given regardless of colors; the other 0.25 goes through
     * colorMatchScore.
     */
    private final float gripMultiplier = 0.75f;

    private final float unitValue = 1f;

    private Car carModel;

    public GripBonus(Car carModel) {
        this.carModel = carModel;
    }

    /**
     * Counts upgrades whose rank matches none of the other three, divided by 4, so only 0, 0.25,
     * 0.5 or 1 can come out. Ranks 2,2,3,5 give 0.5; three alike plus one give 0.25; two pairs or
     * all equal give 0; all different give 1. Any null slot gives 0.
     */
    private float colorMatchScore(PartUpgrade u1, PartUpgrade u2, PartUpgrade u3, PartUpgrade u4) {
        float result = 0;
        if (u1 == null || u2 == null || u3 == null || u4 == null) {
            return result;
        }
        int color1 = u1.getEffectiveLevel().getRank();
        int color2 = u2.getEffectiveLevel().getRank();
        int color3 = u3.getEffectiveLevel().getRank();
        int color4 = u4.getEffectiveLevel().getRank();

        if (color1 != color2 && color1 != color3 && color1 != color4) {
            result += unitValue;
        }

        if (color2 != color1 && color2 != color3 && color2 != color4) {
            result += unitValue;
        }

        if (color3 != color1 && color3 != color2 && color3 != color4) {
            result += unitValue;
        }

        if (color4 != color1 && color4 != color2 && color4 != color3) {
            result += unitValue;
        }
        return result / 4f;
    }

    private float frontSetBonus() {
        int matched = countThirdSetDifferences();

        if (matched != 4) {
            // Won't bind bonus to incomplete set
            return 0;
        }

        // The sum runs from 4 to 32 when each slot holds an upgrade, and subtracting 4 then
        // dividing by 28 maps that to 0..1. GREEN, BLUE, BLUE, BLACK sum to 16, giving 12/28,
        // about 0.43.
        float score = sumColorWeights(carModel.getMassBalanceSwap1().getUpgrade(),
                carModel.getMassBalanceSwap2().getUpgrade(),
                carModel.getMassBalanceSwap3().getUpgrade(),
                carModel.getMassBalanceSwap4().getUpgrade()) - 4;
        float max = 8f * 4f - 4f; // most valuable tier times number of slots, minus the lowest possible sum

        score = score / max; // normalize score to a [0-1] range

        // getPower is used as the low end and getBoost as the high end; with 10 and 24 and a score
        // of 0.5 the result is 17.
        EngineTuning range = BeaconCache.find(2);
        float minValue = range.getPower();
        float maxValue = range.getBoost();
        float spanSize = maxValue - minValue;

        return minValue + score * spanSize;
    }

    /**
     * Same scoring as frontSetBonus, over the engine slots with the range from find(1).
     */
    private float rearSetBonus() {
        int matched = countSecondSetDifferences();

        if (matched != 4) {
            // Won't bind bonus to incomplete set
            return 0;
        }

        float score = sumColorWeights(carModel.getEngineSwap1().getUpgrade(),
                carModel.getEngineSwap2().getUpgrade(),
                carModel.getEngineSwap3().getUpgrade(),
                carModel.getEngineSwap4().getUpgrade()) - 4;
        float max = 8f * 4f - 4f; // most valuable tier times number of slots, minus the lowest possible sum

        score = score / max; // normalize score to a [0-1] range

        EngineTuning range = BeaconCache.find(1);
        float minValue = range.getPower();
        float maxValue = range.getBoost();
        float spanSize = maxValue - minValue;

        return minValue + score * spanSize;
    }

    /**
     * Same scoring over the drive traction slots with the range from find(3).
     */
    private float frontWheelBonus() {
        int matched = countFirstSetDifferences();

        if (matched != 4) {
            // Won't bind bonus to incomplete set
            return 0;
        }

        float score = sumColorWeights(carModel.getDriveTractionSwap1().getUpgrade(),
                carModel.getDriveTractionSwap2().getUpgrade(),
                carModel.getDriveTractionSwap3().getUpgrade(),
                carModel.getDriveTractionSwap4().getUpgrade()) - 4;
        float max = 8f * 4f - 4f; // most valuable tier times number of slots, minus the lowest possible sum

        score = score / max; // normalize score to a [0-1] range

        EngineTuning range = BeaconCache.find(3);
        float minValue = range.getPower();
        float maxValue = range.getBoost();
        float spanSize = maxValue - minValue;

        return minValue + score * spanSize;
    }

    /**
     * Same scoring over the safety cage slots with the range from find(4).
     */
    private float rearWheelBonus() {
        int matched = countFourthSetDifferences();

        if (matched != 4) {
            // Won't bind bonus to incomplete set
            return 0;
        }

        float score = sumColorWeights(carModel.getSafetyCageSwap1().getUpgrade(),
                carModel.getSafetyCageSwap2().getUpgrade(),
                carModel.getSafetyCageSwap3().getUpgrade(),
                carModel.getSafetyCageSwap4().getUpgrade()) - 4;
        float max = 8f * 4f - 4f; // most valuable tier times number of slots, minus the lowest possible sum

        score = score / max; // normalize score to a [0-1] range

        EngineTuning range = BeaconCache.find(4);
        float minValue = range.getPower();
        float maxValue = range.getBoost();
        float spanSize = maxValue - minValue;

        return minValue + score * spanSize;
    }

    /**
     * Levels other than the seven listed fall to 1, and a missing upgrade weighs 0.
     */
    private float colorWeight(PartUpgrade upgrade) {
        if (upgrade == null) return 0;
        switch(upgrade.getEffectiveLevel()) {
            case GREEN:
                return 2f;
            case BLUE:
                return 3f;
            case VIOLET:
                return 4f;
            case YELLOW:
                return 5f;
            case ORANGE:
                return 6f;
            case RED:
                return 7f;
            case BLACK:
                return 8f;
            default:
                return 1f;
        }
    }

    private float sumColorWeights(PartUpgrade p1, PartUpgrade p2, PartUpgrade p3, PartUpgrade p4) {
        return colorWeight(p1) + colorWeight(p2) + colorWeight(p3) + colorWeight(p4);
    }

    /**
     * True only when every part type on the car is at its max level; the first part short of max
     * ends the scan.
     */
    public boolean isFullyMatched() {
        CarEngine.PartType[] tuningParts = CarEngine.PartType.values();

        for (int i = 0; i < tuningParts.length; i++) {
            CarEngine.PartType partType = tuningParts[i];
            CarEngine.Part part = carModel.getPart(partType);

            if (part.getLevel() != part.getMaxLevel()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Counts non-empty drive traction slots, 0..4; callers treat only 4 as a complete group. The
     * next three counters do the same for engine, mass balance and safety cage.
     */
    public int countFirstSetDifferences() {
        int result = 0;

        if (!carModel.getDriveTractionSwap1().isEmpty()) {
            result++;
        }
        if (!carModel.getDriveTractionSwap2().isEmpty()) {
            result++;
        }
        if (!carModel.getDriveTractionSwap3().isEmpty()) {
            result++;
        }
        if (!carModel.getDriveTractionSwap4().isEmpty()) {
            result++;
        }

        return result;
    }

    public int countSecondSetDifferences() {
        int result = 0;

        if (!carModel.getEngineSwap1().isEmpty()) {
            result++;
        }
        if (!carModel.getEngineSwap2().isEmpty()) {
            result++;
        }
        if (!carModel.getEngineSwap3().isEmpty()) {
            result++;
        }
        if (!carModel.getEngineSwap4().isEmpty()) {
            result++;
        }

        return result;
    }

    public int countThirdSetDifferences() {
        int result = 0;

        if (!carModel.getMassBalanceSwap1().isEmpty()) {
            result++;
        }
        if (!carModel.getMassBalanceSwap2().isEmpty()) {
            result++;
        }
        if (!carModel.getMassBalanceSwap3().isEmpty()) {
            result++;
        }
        if (!carModel.getMassBalanceSwap4().isEmpty()) {
            result++;
        }

        return result;
    }

    public int countFourthSetDifferences() {
        int result = 0;

        if (!carModel.getSafetyCageSwap1().isEmpty()) {
            result++;
        }
        if (!carModel.getSafetyCageSwap2().isEmpty()) {
            result++;
        }
        if (!carModel.getSafetyCageSwap3().isEmpty()) {
            result++;
        }
        if (!carModel.getSafetyCageSwap4().isEmpty()) {
            result++;
        }

        return result;
    }

    public float getFrontSetBonus() {
        // Zero out bonus value if any upgrade in third swap set is missing
        return frontSetBonus() * gripMultiplier;
    }

    public float getRearSetBonus() {
        // Zero out bonus value if any upgrade in second swap set is missing
       return rearSetBonus() * gripMultiplier;
    }

    public float getFrontWheelBonus() {
        // Zero out bonus value if any upgrade in first swap set is missing
        return frontWheelBonus() * gripMultiplier;
    }

    public float getRearWheelBonus() {
        // Zero out bonus value if any upgrade in fourth swap set is missing
        return rearWheelBonus() * gripMultiplier;
    }

    /**
     * Mass balance quarter share: with a group value of 17 and a match score of 0.5 this gives 17
     * * 0.25 * 0.5 = 2.125, added to the 12.75 set bonus in applyBonuses.
     */
    public float getFrontSetGrip() {
        float multiplier = colorMatchScore(carModel.getMassBalanceSwap1().getUpgrade(), carModel.getMassBalanceSwap2().getUpgrade(),
                carModel.getMassBalanceSwap3().getUpgrade(), carModel.getMassBalanceSwap4().getUpgrade());
        return frontSetBonus() * (1 - gripMultiplier) * multiplier;
    }

    public float getRearSetGrip() {
        float multiplier = colorMatchScore(carModel.getEngineSwap1().getUpgrade(), carModel.getEngineSwap2().getUpgrade(),
                carModel.getEngineSwap3().getUpgrade(), carModel.getEngineSwap4().getUpgrade());
        return rearSetBonus() * (1 - gripMultiplier) * multiplier;
    }

    public float getFrontWheelGrip() {
        float multiplier = colorMatchScore(carModel.getDriveTractionSwap1().getUpgrade(), carModel.getDriveTractionSwap2().getUpgrade(),
                carModel.getDriveTractionSwap3().getUpgrade(), carModel.getDriveTractionSwap4().getUpgrade());
        return frontWheelBonus() * (1 - gripMultiplier) * multiplier;
    }

    public float getRearWheelGrip() {
        float multiplier = colorMatchScore(carModel.getSafetyCageSwap1().getUpgrade(), carModel.getSafetyCageSwap2().getUpgrade(),
                carModel.getSafetyCageSwap3().getUpgrade(), carModel.getSafetyCageSwap4().getUpgrade());
        return rearWheelBonus() * (1 - gripMultiplier) * multiplier;
    }

    /**
     * Needs both max-level parts and a complete engine group, then counts 1 plus each other
     * complete group. Engine and mass balance complete gives 2, SWAP_STAGE_II; engine alone gives
     * 1, which falls past the switch to SWAP_STAGE_I.
     */
    public SwapStage computeSwapStage() {
        boolean wheelSet1Unlocked = isFullyMatched();
        boolean wheelSet2Unlocked = countSecondSetDifferences() == 4;

        if (!wheelSet1Unlocked) {
            // Stage 0 - parts are not fully upgraded
            return SwapStage.STOCK;
        }

        if (!wheelSet2Unlocked) {
            // Stage 0 - second swap slot set is incomplete
            return SwapStage.STOCK;
        }

        int count = 1;

        if (countFirstSetDifferences() == 4) {
            count++;
        }
        if (countThirdSetDifferences() == 4) {
            count++;
        }
        if (countFourthSetDifferences() == 4) {
            count++;
        }

        switch (count) {
            case 2:
                return SwapStage.SWAP_STAGE_II;
            case 3:
                return SwapStage.SWAP_STAGE_III;
            case 4:
                return SwapStage.SWAP_STAGE_IV;
        }

        return SwapStage.SWAP_STAGE_I;
    }

    /**
     * Each total is bonus plus grip for one group: engine, mass balance, drive traction, then
     * safety cage. The first three targets are replaced with set, but lowRpmLimit uses add, so
     * each further call adds p4 again.
     */
    public void applyBonuses(CarConfig carConfig) {
        float p1 = getRearSetBonus() + getRearSetGrip();
        float p2 = getFrontSetBonus() + getFrontSetGrip();
        float p3 = getFrontWheelBonus() + getFrontWheelGrip();
        float p4 = getRearWheelBonus() + getRearWheelGrip();

        carConfig.ambientTemp.set(p1);
        carConfig.gearboxInertia.set(p2);
        carConfig.pumpingLoss.set(p3);
        carConfig.lowRpmLimit.add(p4);
    }
}
