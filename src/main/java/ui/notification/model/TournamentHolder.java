/*
 * Stores the Tournament given at construction and returns it unchanged from getTournament. Nothing
 * here checks for null, so a null tournament is stored as it is.
 */
package ui.notification.model;

import app.scheduler.Tournament;

/**
 * Holds a Tournament instance; the nested subclasses only differ by type.
 *
 */
public class TournamentHolder {
    /**
     * Set once in the constructor and never reassigned by this class or its nested subclasses.
     */
    private Tournament tournament;

    public TournamentHolder(Tournament tournament) {
        this.tournament = tournament;
    }

    public Tournament getTournament() {
        return tournament;
    }

    public static class RunningTournamentHolder extends TournamentHolder {
        public RunningTournamentHolder(Tournament tournament) {
            super(tournament);
        }
    }

    public static class ClosedTournamentHolder extends TournamentHolder {
        public ClosedTournamentHolder(Tournament tournament) {
            super(tournament);
        }
    }

    public static class PendingTournamentHolder extends TournamentHolder {
        public PendingTournamentHolder(Tournament tournament) {
            super(tournament);
        }
    }
}
