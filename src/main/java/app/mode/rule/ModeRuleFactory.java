/*
 * Builds a fresh rule object on every call; RACE, CHAT and TUGOFWAR map to their own rules, and
 * any other RaceType throws IllegalArgumentException.
 */
package app.mode.rule;

import game.race2.RaceType;

/**
 * Factory — returns the ModeRule for a race type.
 */
public class ModeRuleFactory {

    public static ModeRule create(RaceType mode) {
        switch (mode) {
            case RACE:
                return new RaceRule();
            case CHAT:
                return new ChatRule();
            case TUGOFWAR:
                return new TugOfWarRule();
            default:
                throw new IllegalArgumentException();
        }
    }
}
