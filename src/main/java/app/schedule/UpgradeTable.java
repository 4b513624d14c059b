/*
 * Constant tuning values plus per-part upgrade tables. For each PartType there is an array of
 * power tiers and an array of costs, both indexed by part level. The static block fills both maps
 * and then validates them, so a mismatch stops class initialization. upgradeCost, upgradePower and
 * cumulativeCost read the entry at the given level, clamped to the last one, and multiply it by
 * delta over levelScale times the engine model's upgrade scale and multiplier. maxLevelOf gives
 * the highest index.
 */
package app.schedule;

import app.car.tuning.CarEngine.PartType;
import car.Engine;
import app.chat.counter.Wallet;
import app.game.core.CheckedFloat;
import app.game.core.CheckedInt;
import app.kart.UserRole;
import app.util2.MiscUtils;

import java.util.HashMap;
import java.util.Map;

public class UpgradeTable {
    public static final CheckedInt levelCap = new CheckedInt(11);
    public static final long[] burstDurations = { 15L, 5L, 15L, 5L };
    public static final long[] burstCooldowns = { 5L, 10L, 5L, 10L };
    public static final long[] rampTimes = { 5L, 300L, 5L, 150L, 5L, 100L };
    public static final long[] pulseTimes = { 5L, 3L };
    public static final Wallet baseReward = Wallet.of(1000, 20);
    public static final Wallet lowReward = Wallet.of(300, 0);
    public static final Wallet midReward = Wallet.of(100, 0);
    public static final Wallet highReward = Wallet.of(0, 100);
    public static final Wallet repairCost = Wallet.ofMoney(9);
    public static final MiscUtils.CalendarDefinition defaultSpec = new MiscUtils.CalendarDefinition().setDayOfWeek(7).setHourOfDay(1);
    public static final Wallet bonusA = Wallet.of(5000, 30);
    public static final Wallet bonusB = Wallet.of(1000, 0);
    public static final Wallet NUMBER_PRICE = Wallet.of(3000, 0);
    public static final CheckedFloat startBoostLimit = new CheckedFloat("START_BOOST_LIMIT", 0.3f);
    public static final Wallet upgradeCostA = Wallet.of(300, 0);
    public static final Wallet upgradeCostB = Wallet.of(400, 0);
    public static final Wallet maxGain = Wallet.builder().setMoney(3000).build();
    public static final Wallet upgradeCostC = Wallet.of(800, 0);
    public static final Boolean enabledFlag = true;
    public static final Wallet passiveGain = Wallet.of(0, 100);
    public static final Wallet zeroCost = Wallet.ofMoneyGoldTournament(0, 0, 1);

    /**
     * Eight costs, each with only the second amount set, rising from 20 to 500.
     */
    public static final Wallet[] stageCosts = {
            Wallet.of(0, 20),
            Wallet.of(0, 50),
            Wallet.of(0, 100),
            Wallet.of(0, 100),
            Wallet.of(0, 200),
            Wallet.of(0, 300),
            Wallet.of(0, 400),
            Wallet.of(0, 500)
    };

    public static final UserRole[] stageParts = UserRole.values();

    public static float defaultMultiplier = 0.3f;
    public static final Wallet resetPrice = Wallet.of(50000, 2000);

    public static final CheckedFloat scaleA = new CheckedFloat(1.0f);
    public static final CheckedFloat scaleB = new CheckedFloat(0.2f);

    /**
     * These initializers run before the static block because they come earlier in the source.
     * Placing the block above them would let these null assignments wipe the filled maps.
     */
    private static Map<PartType, Integer[]> levelTiers = null;
    private static Map<PartType, Wallet[]> levelCosts = null;
    /**
     * Divides delta in all three calculation methods, so delta 4 gives a factor of 1 before the
     * model's own scale and multiplier.
     */
    private static CheckedFloat levelScale = new CheckedFloat(4.0f);
    public static final MiscUtils.CalendarDefinition fallbackSpec = new MiscUtils.CalendarDefinition(-1, -1, -1, 0, 0);

    static {
        levelTiers = new HashMap<>();
        // NONE has a single level 0, so maxLevelOf returns 0 for it.
        levelTiers.put(PartType.NONE, new Integer[] { 0 });
        // Each other part has 11 tiers, for levels 0 to 10, starting at 0 and rising at every
        // level.
        levelTiers.put(PartType.GEARS,
                new Integer[] { 0, 2, 4, 5, 7, 8, 11, 14, 16, 19, 22 });
        levelTiers.put(PartType.EXHAUST,
                new Integer[] { 0, 2, 3, 5, 8, 9, 11, 13, 15, 20, 23 });
        levelTiers.put(PartType.CANDLE,
                new Integer[] { 0, 2, 4, 6, 8, 10, 12, 14, 16, 19, 21 });
        levelTiers.put(PartType.PISTON,
                new Integer[] { 0, 3, 4, 7, 9, 12, 14, 15, 17, 20, 23 });
        levelTiers.put(PartType.ROD,
                new Integer[] { 0, 2, 3, 4, 6, 9, 12, 14, 17, 19, 22 });
        levelTiers.put(PartType.CYLINDER_HEAD,
                new Integer[] { 0, 1, 2, 4, 7, 8, 10, 14, 16, 18, 21 });
        levelTiers.put(PartType.CAMSHAFT,
                new Integer[] { 0, 2, 3, 5, 6, 11, 14, 15, 17, 18, 22 });
        levelTiers.put(PartType.FUEL_PUMP,
                new Integer[] { 0, 2, 3, 5, 8, 12, 14, 15, 17, 19, 23 });
    
        // Each cost row must match its tier row in length. In every row other than NONE, level 0
        // is Wallet.empty(). Levels 4, 5, 8 and 9 set only the second amount, and the other levels
        // set only the first.
        levelCosts = new HashMap<>();
        levelCosts.put(PartType.NONE, new Wallet[] {
            Wallet.empty()
        });
    
        levelCosts.put(PartType.GEARS, new Wallet[] {
            Wallet.empty(),
            Wallet.of(300, 0),
            Wallet.of(850, 0),
            Wallet.of(3200, 0),
            Wallet.of(0, 40),
            Wallet.of(0, 60),
            Wallet.of(11900, 0),
            Wallet.of(11900, 0),
            Wallet.of(0, 90),
            Wallet.of(0, 110),
            Wallet.of(25200, 0)
        });
    
        levelCosts.put(PartType.EXHAUST, new Wallet[] {
            Wallet.empty(),
            Wallet.of(850, 0),
            Wallet.of(900, 0),
            Wallet.of(3550, 0),
            Wallet.of(0, 20),
            Wallet.of(0, 50),
            Wallet.of(15000, 0),
            Wallet.of(15233, 0),
            Wallet.of(0, 100),
            Wallet.of(0, 110),
            Wallet.of(21300, 0)
        });
    
        levelCosts.put(PartType.CANDLE, new Wallet[] {
            Wallet.empty(),
            Wallet.of(450, 0),
            Wallet.of(1790, 0),
            Wallet.of(4100, 0),
            Wallet.of(0, 30),
            Wallet.of(0, 60),
            Wallet.of(12000, 0),
            Wallet.of(12600, 0),
            Wallet.of(0, 110),
            Wallet.of(0, 140),
            Wallet.of(25750, 0)
        });
    
        levelCosts.put(PartType.PISTON, new Wallet[] {
            Wallet.empty(),
            Wallet.of(550, 0),
            Wallet.of(900, 0),
            Wallet.of(1910, 0),
            Wallet.of(0, 40),
            Wallet.of(0, 70),
            Wallet.of(15800, 0),
            Wallet.of(15700, 0),
            Wallet.of(0, 80),
            Wallet.of(0, 130),
            Wallet.of(29600, 0)
        });
    
        levelCosts.put(PartType.ROD, new Wallet[] {
            Wallet.empty(),
            Wallet.of(350, 0),
            Wallet.of(1090, 0),
            Wallet.of(3150, 0),
            Wallet.of(0, 50),
            Wallet.of(0, 80),
            Wallet.of(11000, 0),
            Wallet.of(11620, 0),
            Wallet.of(0, 130),
            Wallet.of(0, 160),
            Wallet.of(27650, 0)
        });
    
        levelCosts.put(PartType.CYLINDER_HEAD, new Wallet[] {
            Wallet.empty(),
            Wallet.of(250, 0),
            Wallet.of(800, 0),
            Wallet.of(2990, 0),
            Wallet.of(0, 30),
            Wallet.of(0, 40),
            Wallet.of(15100, 0),
            Wallet.of(15400, 0),
            Wallet.of(0, 120),
            Wallet.of(0, 180),
            Wallet.of(22300, 0)
        });
    
        levelCosts.put(PartType.CAMSHAFT, new Wallet[] {
            Wallet.empty(),
            Wallet.of(300, 0),
            Wallet.of(2100, 0),
            Wallet.of(3860, 0),
            Wallet.of(0, 40),
            Wallet.of(0, 80),
            Wallet.of(15200, 0),
            Wallet.of(15700, 0),
            Wallet.of(0, 140),
            Wallet.of(0, 170),
            Wallet.of(22600, 0)
        });
    
        levelCosts.put(PartType.FUEL_PUMP, new Wallet[] {
            Wallet.empty(),
            Wallet.of(450, 0),
            Wallet.of(1800, 0),
            Wallet.of(4250, 0),
            Wallet.of(0, 20),
            Wallet.of(0, 60),
            Wallet.of(11000, 0),
            Wallet.of(11650, 0),
            Wallet.of(0, 100),
            Wallet.of(0, 180),
            Wallet.of(27800, 0)
        });

        // Runs last, after both maps are filled. An exception here surfaces as
        // ExceptionInInitializerError on first use of the class.
        validateTables();
    }

    // Every part type needs exactly as many tiers as costs.
    private static void validateTables() {
        // A PartType missing from either map makes get return null, and the length check then
        // throws NullPointerException. Every enum constant therefore needs a row in both maps.
        PartType[] validTypes = PartType.values();
        Map<PartType, Integer[]> tiers = tierTable();
        Map<PartType, Wallet[]> costs = costTable();

        for (PartType partType : validTypes) {
            if (tiers.get(partType).length != costs.get(partType).length) {
                throw new IllegalStateException(partType + " уровней больше чем цен или наоборот!");
            }
        }
    }

    public static Wallet upgradeCost(
            final Engine.EngineModel model,
            final PartType partType,
            final int currentPart,
            final int delta) {
        Wallet cost;

        // Negative levels and deltas below 1 cost nothing.
        if (currentPart < 0) {
            return Wallet.empty();
        }

        if (delta < 1) {
            return Wallet.empty();
        }

        // Levels past the table reuse the last entry: GEARS has 11 costs, so currentPart 15 reads
        // index 10. The entry is copied, so scale works on the copy rather than the shared table
        // object.
        final int size = costTable().get(partType).length;

        if (currentPart >= size) {
            cost = costTable().get(partType)[size - 1].copy();
        } else {
            cost = costTable().get(partType)[currentPart].copy();
        }

        // delta is an int divided by a float, so this is float division. Delta 2 over levelScale 4
        // gives 0.5, which is then multiplied by the model's scale and multiplier.
        final float scale = (delta / levelScale.get()) * model.upgradeParams.scale * model.upgradeParams.multiplier;
        return cost.scale(scale);
    }

    public static float upgradePower(
            final Engine.EngineModel model,
            final PartType partType,
            final int currentPart,
            final int delta) {
        float hp;

        // Same guards and clamping as upgradeCost, but reading the tier table.
        if (currentPart < 0) {
            return 0;
        }

        if (delta < 1) {
            return 0;
        }

        final int size = tierTable().get(partType).length;

        if (currentPart >= size) {
            hp = tierTable().get(partType)[size - 1];
        } else {
            hp = tierTable().get(partType)[currentPart];
        }

        // For PISTON at currentPart 4 the tier is 9; with delta 4 and a model scale and multiplier
        // of 1, the result is 9.
        final float scale = (delta / levelScale.get()) * model.upgradeParams.scale * model.upgradeParams.multiplier;

        return hp * scale;
    }

    public static Wallet cumulativeCost(
            final Engine.EngineModel model,
            final PartType partType,
            final int currentPart,
            final int delta
    ) {
        // Unlike upgradeCost, level 0 also returns empty here, since currentPart <= 0 is rejected.
        if (currentPart <= 0) {
            return Wallet.empty();
        }

        if (delta < 1) {
            return Wallet.empty();
        }

        int level = currentPart;
        final int size = costTable().get(partType).length;

        if (currentPart >= size) {
            level = size - 1;
        }

        final Wallet sum = Wallet.builder().build();

        // Sums every cost from index 0 through the clamped level inclusive, then scales the total
        // once. For GEARS at currentPart 2 this adds entries 0, 1 and 2: empty, 300 and 850 of the
        // first amount.
        for (int i = 0; i <= level; i++) {
            sum.add(costTable().get(partType)[i]);
        }

        final float scale = (delta / levelScale.get()) * model.upgradeParams.scale * model.upgradeParams.multiplier;
        return sum.scale(scale);
    }

    /**
     * The highest valid level index, one less than the cost row length: 10 for the engine parts, 0
     * for NONE.
     */
    public static int maxLevelOf(final PartType partType) {
        return costTable().get(partType).length - 1;
    }

    private static Map<PartType, Wallet[]> costTable() {
        return levelCosts;
    }

    private static Map<PartType, Integer[]> tierTable() {
        return levelTiers;
    }

}
