/*
 * Kinds of condition that ConditionFactory maps to implementation classes.
 */
package app.race.condition;

public enum ConditionType {
    NONE,
    LEVEL,
    QUALIFICATION,
    HPT,
    TOURNAMENT_TOP,
    RACE,
    TOURNAMENTS_RACE_WINS
}
