/*
 * Turns a clan's upgrade flags into bonus values. load first puts every field back to its default,
 * then reads the MAX_MEMBERS flag and, unless the clan is locked, every other flag whose isActive
 * holds. Most bonus values come from FlagType constants, not from a flag's own progress; only max
 * members uses progress. The suppressed switch is set separately after load and affects only the
 * attempts getter.
 */
package app.guild;

import app.reward.flag.FlagType;
import app.reward.flag.RewardFlag;

import java.util.concurrent.ConcurrentHashMap;

public class ClanBonuses {


    /**
     * 1.0 is the neutral factor for money and reputation, while the additive bonuses start at 0.
     */
    private float moneyMultiplier = 1.0f;
    private float blueprintMultiplier = 0.f;
    @Deprecated
    private float legacyMultiplier = 0.f;

    private int expBonus = 0;
    private int maxMembers = 0;
    private int attemptsBonus = 0;
    private float torqueBonus = 0.0f;
    private float frictionBonus = 0.0f;
    private float massBonus = 0.0f;
    private float reputationMultiplier = 1.0f;

    private boolean suppressed = false;


    public int getAttemptsBonus() {
        // Suppression hides the stored value without clearing it, so turning it off restores the
        // bonus without a reload.
        return suppressed ? 0 : attemptsBonus;
    }

    public int getMaxMembers() {
        return maxMembers;
    }

    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    public void load(ConcurrentHashMap<FlagType, RewardFlag> upgrades, boolean locked) {

        // Resetting before any read keeps the += sums below from growing across repeated loads,
        // and leaves the defaults for flags that are missing or inactive.
        moneyMultiplier = 1.0f;
        blueprintMultiplier = 0.f;

        legacyMultiplier = 0.f;

        expBonus = 0;
        maxMembers = 0;
        attemptsBonus = 0;

        torqueBonus = 0.0f;
        frictionBonus = 0.0f;
        massBonus = 0.0f;

        reputationMultiplier = 1.0f;


        // The null check runs after the reset, so a failing call still leaves every field at its
        // default.
        if (upgrades == null) {
            throw new IllegalArgumentException("upgrades is null");
        }

        RewardFlag flag1 = upgrades.get(FlagType.MAX_MEMBERS);
        if (flag1 != null && flag1.isActive()) {
            // This is the only value taken from the flag itself, through its capped progress.
            maxMembers = flag1.getCappedProgress();
        }

        // A locked clan keeps the max members bonus, but every other bonus stays at its default.
        if (locked) return;

        flag1 = upgrades.get(FlagType.MONEY_FLAG);
        if (flag1 != null && flag1.isActive()) {
            // The value is assigned, not added: the bonus is the fixed multiplier of the type,
            // whatever the flag's progress.
            moneyMultiplier = FlagType.MONEY_FLAG.getMultiplier();
        }

        flag1 = upgrades.get(FlagType.BLUEPRINTS_FLAG);
        if (flag1 != null && flag1.isActive()) {
            blueprintMultiplier = FlagType.BLUEPRINTS_FLAG.getMultiplier();
        }


        flag1 = upgrades.get(FlagType.EXP_FLAG);
        if (flag1 != null && flag1.isActive()) {
            // Experience and attempts take the rounded integer form of their multipliers.
            expBonus = FlagType.EXP_FLAG.getRoundedMultiplier();
        }

        flag1 = upgrades.get(FlagType.ATTEMPTS_FLAG);
        if (flag1 != null && flag1.isActive()) {
            attemptsBonus = FlagType.ATTEMPTS_FLAG.getRoundedMultiplier();
        }

        // The three tiers add up, so with tiers 1 and 3 active, torqueBonus equals the tier 1
        // multiplier plus the tier 3 multiplier.
        flag1 = upgrades.get(FlagType.TORQUE_FLAG_1);
        if (flag1 != null && flag1.isActive()) {
            torqueBonus += FlagType.TORQUE_FLAG_1.getMultiplier();
        }
        flag1 = upgrades.get(FlagType.TORQUE_FLAG_2);
        if (flag1 != null && flag1.isActive()) {
            torqueBonus += FlagType.TORQUE_FLAG_2.getMultiplier();
        }
        flag1 = upgrades.get(FlagType.TORQUE_FLAG_3);
        if (flag1 != null && flag1.isActive()) {
            torqueBonus += FlagType.TORQUE_FLAG_3.getMultiplier();
        }

        flag1 = upgrades.get(FlagType.FRICTION_FLAG_1);
        if (flag1 != null && flag1.isActive()) {
            frictionBonus += FlagType.FRICTION_FLAG_1.getMultiplier();
        }
        flag1 = upgrades.get(FlagType.FRICTION_FLAG_2);
        if (flag1 != null && flag1.isActive()) {
            frictionBonus += FlagType.FRICTION_FLAG_2.getMultiplier();
        }
        flag1 = upgrades.get(FlagType.FRICTION_FLAG_3);
        if (flag1 != null && flag1.isActive()) {
            frictionBonus += FlagType.FRICTION_FLAG_3.getMultiplier();
        }


        flag1 = upgrades.get(FlagType.MASS_FLAG_1);
        if (flag1 != null && flag1.isActive()) {
            massBonus += FlagType.MASS_FLAG_1.getMultiplier();
        }
        flag1 = upgrades.get(FlagType.MASS_FLAG_2);
        if (flag1 != null && flag1.isActive()) {
            massBonus += FlagType.MASS_FLAG_2.getMultiplier();
        }
        flag1 = upgrades.get(FlagType.MASS_FLAG_3);
        if (flag1 != null && flag1.isActive()) {
            massBonus += FlagType.MASS_FLAG_3.getMultiplier();
        }


        flag1 = upgrades.get(FlagType.REPUTATION_FLAG);
        if (flag1 != null && flag1.isActive()) {
            reputationMultiplier = FlagType.REPUTATION_FLAG.getMultiplier();
        }
    }
}
