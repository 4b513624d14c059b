/*
 * Static table of the perks granted at each level, filled by init, which must run before
 * hasPerkUpTo or levelOf because levels stays null until then. hasPerkUpTo walks the levels up to
 * the given one looking for the perk. levelOf returns the first level holding the perk, or 0 if
 * none does.
 */
package app.progression;

import com.badlogic.gdx.utils.IntMap;

import java.util.Set;
import java.util.TreeSet;

public class PerkRegistry {
    public static boolean hasPerkUpTo(final int currentLevel, Perk perk) {
        boolean has = false;

        // The break at the first level above currentLevel assumes levels is in ascending order.
        // With level 1 as the only level, hasPerkUpTo(0, perk) is false and hasPerkUpTo(3, perk)
        // is true for either perk.
        for (final int level : levels) {
            if (level > currentLevel) {
                break;
            }

            Set<Perk> perks = perksByLevel.get(level);

            if (perks.contains(perk)) {
                has = true;
                break;
            }
        }

        return has;
    }

    public enum Perk {
        RACE_WITH_MODIFIER,
        MARKET_EARLY_ACCESS
    }

    private static IntMap<Set<Perk>> perksByLevel = new IntMap<>();

    private static int[] levels;

    public static Set<Perk> perksAt(final int level) {
        return perksByLevel.get(level);
    }

    public static void init() {
        Set<Perk> level1Perks = new TreeSet<>();
        level1Perks.add(Perk.RACE_WITH_MODIFIER);
        level1Perks.add(Perk.MARKET_EARLY_ACCESS);
        perksByLevel.put(1, level1Perks);

        levels = perksByLevel.keys().toArray().toArray();
    }

    public static int levelOf(final Perk perk) {
        for (final int level: levels) {
            if (perksByLevel.get(level).contains(perk)) {
                return level;
            }
        }

        return 0;
    }
}
