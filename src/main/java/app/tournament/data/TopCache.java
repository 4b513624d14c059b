/*
 * Holds per-player leaderboard data: a version number and a score per championship season. Its
 * helpers push a page number or a whole Leaderboard into the player's own leaderboard.
 */
package app.tournament.data;

import app.error.GameException;

import app.champ.ChampSeason;
import app.player.Player;

import java.util.HashMap;
import java.util.Map;

public class TopCache {
    private final Player session;
    private long version;
    private Map<ChampSeason, Long> scores;

    public TopCache(final Player session) {
        version = -1L;
        scores = new HashMap();
        this.session = session;
    }

    /**
     * Returns null for a season with no stored score.
     */
    public Long getScore(final ChampSeason season) {
        return scores.get(season);
    }

    public long getVersion() {
        return version;
    }

    /**
     * Sets the page on the player's leaderboard first and then selects it in the equipment, so if
     * selectPage throws, the leaderboard already holds the new page.
     */
    public void applyPage(final int newPage) throws GameException {
        session.getLeaderboard().setPage(newPage);
        session.getEquipment().selectPage(newPage);
    }

    public void putScore(final ChampSeason season, final long score) {
        scores.put(season, score);
    }


    public void resetPage(int page) throws GameException {
    }

    public void setVersion(final long version) {
        this.version = version;
    }

    /**
     * Uses copyFrom, so the player's leaderboard shares the given board's entry list.
     */
    public void applyLeaderboard(final Leaderboard leaderboard) {
        session.getLeaderboard().copyFrom(leaderboard);
    }
}
