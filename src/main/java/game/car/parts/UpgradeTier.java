/*
 * Defines eight ordered upgrade grades from WHITE to BLACK, each with a rank, a percentage
 * multiplier, a money cost, a weight and a label from which background resource names are built.
 * Tiers chain by the name of the next constant, so getNextTier resolves it with valueOf and BLACK
 * ends the chain. Comparisons go by rank.
 */
package game.car.parts;

import app.chat.counter.Wallet;

public enum UpgradeTier {
    WHITE(1, 0.0F, 80, "GREEN", Wallet.ofMoney(0), 1.0F, "white"),
    GREEN(2, 0.1F, 60, "BLUE", Wallet.ofMoney(1000), 1.0F, "green"),
    BLUE(3, 0.2F, 50, "VIOLET", Wallet.ofMoney(2000), 1.0F, "blue"),
    VIOLET(4, 0.3F, 40, "YELLOW", Wallet.ofMoney(8000), 1.0F, "violet"),
    YELLOW(5, 0.4F, 30, "ORANGE", Wallet.ofMoney(24000), 1.0F, "yellow"),
    ORANGE(6, 0.5F, 25, "RED", Wallet.ofMoney(64000), 1.0F, "orange"),
    RED(7, 0.6F, 20, "BLACK", Wallet.ofMoney(128000), 1.0F, "red"),
    BLACK(8, 0.7F, 0, null, Wallet.ofMoney(256000), 0.5F, "black");

    /**
     * Divisor for bonus steps; seven steps of weight 1.0 up to RED make RED yield exactly the full
     * bonus.
     */
    static int tierCount = 7;
    private final int rank;
    private final float multiplier;
    private final int value;
    private final String nextTierName;
    private final Wallet cost;
    private final float weight;
    private final String label;
    private final String itemBackground;
    private final String borderedBackground;

    private UpgradeTier(int rank, float multiplier, int value, String nextName, Wallet cost, float weight, String label) {
        this.rank = rank;
        this.multiplier = multiplier;
        this.value = value;
        this.nextTierName = nextName;
        this.cost = cost;
        this.weight = weight;
        this.label = label;
        this.itemBackground = "bg_item_" + label;
        this.borderedBackground = "bg_item_bordered_" + label;
    }

    public static UpgradeTier max(UpgradeTier value1, UpgradeTier value2) {
        return value1.getRank() > value2.getRank() ? value1 : value2;
    }

    public float reduceBy(float value) {
        // Subtracts multiplier times the absolute value, e.g. BLUE on 100 gives 80 and on -100
        // gives -120.
        return value - Math.abs(this.getMultiplier() * value);
    }

    // Sums the weighted bonus steps of all tiers up to and including this one.
    public float cumulativeBonus(float totalBonus) {
        // Walks the tiers in declaration order, each adding its weight times one step; e.g. a
        // total of 14 at GREEN gives 2 + 2 = 4.
        float bonusStep = totalBonus / (float) tierCount;
        float bonus = 0.0F;
        UpgradeTier[] tiers = values();
        int count = tiers.length;

        for (int i = 0; i < count; ++i) {
            UpgradeTier tier = tiers[i];
            bonus += tier.weight * bonusStep;
            if (tier.equals(this)) {
                return bonus;
            }
        }

        return bonus;
    }

    public float increaseBy(float value) {
        // No absolute value here, unlike reduceBy: GREEN on -100 gives -110.
        return value + this.getMultiplier() * value;
    }

    public String getBackground() {
        return this.itemBackground;
    }

    public String getBackgroundFor(boolean drawBorders) {
        return drawBorders ? this.borderedBackground : this.itemBackground;
    }

    public int getValue() {
        return this.value;
    }

    public int getRank() {
        return this.rank;
    }

    public float getMultiplier() {
        return this.multiplier;
    }

    public String getLabel() {
        return this.label;
    }

    public UpgradeTier getNextTier() {
        // BLACK stores no next name, so it returns null and hasNextTier is false.
        return this.nextTierName != null ? valueOf(this.nextTierName) : null;
    }

    public Wallet getCost() {
        return this.cost;
    }

    public boolean isHigherThan(UpgradeTier other) {
        return this.getRank() > other.getRank();
    }

    public boolean hasNextTier() {
        return this.getNextTier() != null;
    }
}
