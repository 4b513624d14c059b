/*
 * Callback interface for the three tournament events: creation, update and removal.
 */
package app.scheduler;

public interface TournamentListener {
    void onCreated(Tournament tournament);

    void onUpdated(Tournament tournament);

    void onRemoved(Tournament tournament);
}
