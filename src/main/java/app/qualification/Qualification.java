/*
 * Defines the ordered qualification tiers, from NONE up to QUALIFICATION_5, and what each tier
 * carries: a numeric index, multipliers, an icon name, a reward and the conditions for reaching
 * it. Tiers form a chain through next(), which resolves the stored name of the following constant,
 * so NONE leads to QUALIFICATION_0 and QUALIFICATION_5 ends the chain. Each tier's Requirements
 * subclass builds a map from condition type to threshold on every call. One of those thresholds is
 * the index of the tier just below, which is how the tiers require being climbed in order.
 */
package app.qualification;

import app.chat.counter.Wallet;
import app.race.condition.ConditionType;

import java.util.HashMap;
import java.util.Map;

/**
 * Constant arguments, in order: index, baseLevel, baseMultiplier, multiplier, nextName,
 * requirements and iconName. Index rises by one per tier, from 0 for NONE to 6 for
 * QUALIFICATION_5.
 */
public enum Qualification {
    NONE(0, 0, 1.0F, 1.0F, "QUALIFICATION_0", new Requirements(), null),
    QUALIFICATION_0(1, 0, 1.0F, 1.0F, "QUALIFICATION_1", new Requirements(), "qualification_icon_auto_mechanic"),
    QUALIFICATION_1(2, 0, 1.0F, 1.5F, "QUALIFICATION_2", new Tier1Requirements(), "qualification_icon_novice"),
    QUALIFICATION_2(3, 0, 1.0F, 2.0F, "QUALIFICATION_3", new Tier2Requirements(), "qualification_icon_street_racer"),
    QUALIFICATION_3(4, 0, 1.0F, 2.5F, "QUALIFICATION_4", new Tier3Requirements(), "qualification_icon_racer"),
    QUALIFICATION_4(5, 0, 1.0F, 3.0F, "QUALIFICATION_5", new Tier4Requirements(), "qualification_icon_profi"),
    QUALIFICATION_5(6, 0, 1.0F, 3.5F, null, new Tier5Requirements(), "qualification_icon_champion");
    private final int index;
    private final int baseLevel;
    private final float baseMultiplier;
    private final float multiplier;
    /**
     * Kept as a constant name rather than a reference, because a constant's arguments cannot refer
     * to a constant declared after it. A null value marks the last tier.
     */
    private final String nextName;
    private final Requirements requirements;
    private final String iconName;
    
    Qualification(int index, int baseLevel,
            float baseMultiplier, float multiplier, String nextName,
            Requirements requirements, String iconName) {
        this.index = index;
        this.baseLevel = baseLevel;
        this.baseMultiplier = baseMultiplier;
        this.multiplier = multiplier;
        this.nextName = nextName;
        this.requirements = requirements;
        this.iconName = iconName;
    }
    
    public Requirements getRequirements() {
        return requirements;
    }
    
    public String getIconName() {
        return iconName;
    }
    
    public int getIndex() {
        return index;
    }
    
    /**
     * Resolves nextName through valueOf on each call. For example, QUALIFICATION_2 stores
     * "QUALIFICATION_3" and returns that constant, while QUALIFICATION_5 returns null.
     */
    public Qualification next() {
        if (nextName != null) {
            return Qualification.valueOf(nextName);
        }
        return null;
    }

    /**
     * Builds a new wallet for the tier being entered. QUALIFICATION_3, for example, gives 200000
     * money and 100 gold. NONE and QUALIFICATION_0 fall through to the default and get an empty
     * wallet.
     */
    public Wallet buildReward() {
        Wallet.Builder b = Wallet.builder();
        switch (this) {
            case QUALIFICATION_1 -> {
                b.setMoney(50000);
                b.setGold(100);
                return b.build();
            }
            case QUALIFICATION_2 -> {
                b.setMoney(100000);
                b.setGold(100);
                return b.build();
            }
            case QUALIFICATION_3 -> {
                b.setMoney(200000);
                b.setGold(100);
                return b.build();
            }
            case QUALIFICATION_4 -> {
                b.setMoney(500000);
                b.setGold(100);
                return b.build();
            }
            case QUALIFICATION_5 -> {
                b.setMoney(700000);
                b.setGold(1000);
                return b.build();
            }
            default -> {
                return Wallet.empty();
            }
        }
    }
    
    /**
     * False only for QUALIFICATION_5, the one constant whose nextName is null.
     */
    public boolean hasNext() {
        return next() != null;
    }
    
    /**
     * The base class returns an empty map, meaning the tier has no conditions. NONE and
     * QUALIFICATION_0 use it.
     */
    public static class Requirements {
        public Map<ConditionType, Integer> requirements() {
            return new HashMap<>();
        }
    }
    
    public static class Tier1Requirements extends Requirements {
        @Override
        public Map<ConditionType, Integer> requirements() {
            // A new map is built on each call, so a caller that changes the result does not affect
            // later calls. The enum constants are read only when this method runs, after the enum
            // has been initialised.
            Map<ConditionType, Integer> r = new HashMap<>();
            r.put(ConditionType.LEVEL, 10);
            r.put(ConditionType.HPT, 500);
            // Requires the tier below: QUALIFICATION_0's index, which is 1.
            r.put(ConditionType.QUALIFICATION, QUALIFICATION_0.index);
            return r;
        }
    }
    
    public static class Tier2Requirements extends Requirements {
        @Override
        public Map<ConditionType, Integer> requirements() {
            Map<ConditionType, Integer> r = new HashMap<>();
            r.put(ConditionType.LEVEL, 25);
            r.put(ConditionType.HPT, 900);
            // Value 2, the index of QUALIFICATION_1.
            r.put(ConditionType.QUALIFICATION, QUALIFICATION_1.index);
            r.put(ConditionType.RACE, 200);
            return r;
        }
    }
    
    public static class Tier3Requirements extends Requirements {
        @Override
        public Map<ConditionType, Integer> requirements() {
            Map<ConditionType, Integer> r = new HashMap<>();
            r.put(ConditionType.LEVEL, 60);
            r.put(ConditionType.HPT, 1200);
            r.put(ConditionType.QUALIFICATION, QUALIFICATION_2.index);
            r.put(ConditionType.RACE, 500);
            // TOURNAMENT_TOP first appears at this tier, with a threshold of 1. The threshold
            // rises to 3 and then 15 in the higher tiers.
            r.put(ConditionType.TOURNAMENT_TOP, 1);
            return r;
        }
    }
    
    public static class Tier4Requirements extends Requirements {
        @Override
        public Map<ConditionType, Integer> requirements() {
            Map<ConditionType, Integer> r = new HashMap<>();
            r.put(ConditionType.LEVEL, 80);
            r.put(ConditionType.HPT, 1800);
            r.put(ConditionType.QUALIFICATION, QUALIFICATION_3.index);
            r.put(ConditionType.RACE, 1500);
            r.put(ConditionType.TOURNAMENT_TOP, 3);
            return r;
        }
    }
    
    public static class Tier5Requirements extends Requirements {
        @Override
        public Map<ConditionType, Integer> requirements() {
            Map<ConditionType, Integer> r = new HashMap<>();
            r.put(ConditionType.LEVEL, 100);
            r.put(ConditionType.HPT, 2500);
            r.put(ConditionType.QUALIFICATION, QUALIFICATION_4.index);
            r.put(ConditionType.RACE, 3500);
            r.put(ConditionType.TOURNAMENT_TOP, 15);
            return r;
        }
    }
}
