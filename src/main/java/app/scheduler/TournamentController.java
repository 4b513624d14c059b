package app.scheduler;

import app.error.GameException;

import app.player.Player;
import app.contest.Contest;

/**
 * Applies tournament events to one player's wallet and ranking. A null tournament is ignored.
 */
public class TournamentController {
    private final Player session;

    public TournamentController(final Player session) {
        this.session = session;
    }

    public void applyLoaded(final Tournament tournament) throws GameException {
        if (tournament == null) {
            return;
        }
        session.getWallet().putLoadedTournament(tournament);
        session.getWallet().onTournamentLoaded(tournament);
        // Each top entry with the player's id adds one tournament, and an entry whose laps value
        // is 1 also adds a win.
        for (TournamentEntry x : tournament.getTop()) {
            if (x.getId() == session.getId()) {
                session.getRanking().addTournamentCount(1);
                if (x.getLaps() == 1) {
                    session.getRanking().addTournamentWinCount(1);
                }
            }
        }
    }

    public void applyCreated(final Tournament created) throws GameException {
        if (created == null) {
            return;
        }
        session.getWallet().putTournament(created);
        session.getWallet().onTournamentCreated(created);
    }

    public void applyUpdated(final Tournament updated) throws GameException {
        if (updated == null) {
            return;
        }
        session.getWallet().putTournament(updated);
        session.getWallet().onTournamentUpdated(updated);
    }

    public void resetTimer(final long timeout) throws GameException {
    }

    /**
     * Throws TOURNAMENT_NOT_FOUND when the wallet has no session for the id. join may then throw
     * on the car checks.
     */
    public void startTournament(final long id) throws GameException {
        TournamentSession x = session.getWallet().getSession(id);
        if (x == null) {
            throw new GameException("TOURNAMENT_NOT_FOUND");
        }
        x.join(session);
    }

    /**
     * Same TOURNAMENT_NOT_FOUND rule as startTournament.
     */
    public void setPendingAction(final long id, final Contest action) throws GameException {
        TournamentSession x = session.getWallet().getSession(id);
        if (x == null) {
            throw new GameException("TOURNAMENT_NOT_FOUND");
        }
        x.setPendingAction(action);
    }
}
