/*
 * Routes tournament lifecycle events into one player's event repository and ranking. It also
 * forwards start and pending-action requests to the TournamentSession the repository holds for an
 * id. Each apply method updates the repository first and then sends the matching notification.
 */
package app.scheduler;

import app.error.GameException;

import app.player.Player;
import app.contest.Contest;

/**
 * Applies tournament events to one player's tournament repository and ranking. A null tournament is ignored.
 */
public class TournamentController {
    private final Player session;

    public TournamentController(final Player session) {
        this.session = session;
    }

    /**
     * Marks the tournament completed and announces its removal, then scans the top list for the
     * player's own id. Each match adds one tournament to the ranking, and a match with laps equal
     * to 1 also adds one win. For example, an entry with the player's id and laps 1 adds one
     * tournament and one win, while one with laps 3 adds only the tournament.
     */
    public void applyLoaded(final Tournament tournament) throws GameException {
        if (tournament == null) {
            return;
        }
        session.getEventRepository().markCompleted(tournament);
        session.getEventRepository().notifyRemoved(tournament);
        for (TournamentEntry x : tournament.getTop()) {
            if (x.getId() == session.getId()) {
                session.getRanking().addTournaments(1);
                if (x.getLaps() == 1) {
                    session.getRanking().addTournamentWins(1);
                }
            }
        }
    }

    public void applyCreated(final Tournament created) throws GameException {
        if (created == null) {
            return;
        }
        session.getEventRepository().addOrUpdate(created);
        session.getEventRepository().notifyAdded(created);
    }

    public void applyUpdated(final Tournament updated) throws GameException {
        if (updated == null) {
            return;
        }
        session.getEventRepository().addOrUpdate(updated);
        session.getEventRepository().notifyUpdated(updated);
    }

    public void resetTimer(final long timeout) throws GameException {
    }

    /**
     * Throws TOURNAMENT_NOT_FOUND when the repository has no session for the id. join may then throw
     * on the car checks.
     */
    public void startTournament(final long id) throws GameException {
        TournamentSession x = session.getEventRepository().getJob(id);
        if (x == null) {
            throw new GameException("TOURNAMENT_NOT_FOUND");
        }
        x.join(session);
    }

    /**
     * Uses the same lookup and error as startTournament, then stores the action on the session
     * without any eligibility check.
     */
    public void setPendingAction(final long id, final Contest action) throws GameException {
        TournamentSession x = session.getEventRepository().getJob(id);
        if (x == null) {
            throw new GameException("TOURNAMENT_NOT_FOUND");
        }
        x.setPendingAction(action);
    }
}
