/*
 * Three possible outcomes of a rank comparison: up, down or unchanged.
 */
package app.championship.rank;

public enum RankChange {
    INCREASE,
    DECREASE,
    NONE;

}
