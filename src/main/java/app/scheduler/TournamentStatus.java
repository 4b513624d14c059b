/*
 * Lifecycle states, matched by name against the proto status enum when messages are decoded.
 */
package app.scheduler;

public enum TournamentStatus {
    NONE, SCHEDULED, IN_PROGRESS, FINISHED;
}
