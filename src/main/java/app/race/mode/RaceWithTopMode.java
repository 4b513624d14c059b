/*
 * Race mode for RaceType.RACE_WITH_TOP whose three hooks replace the base versions without calling
 * them. A null argument raises IllegalArgumentException, while a car hash mismatch raises
 * GameException.
 */
package app.race.mode;

import app.error.GameException;

import app.player.Player;
import app.registry.SortedCache;
import game.race2.RaceResultParams;
import game.race2.RaceStartParams;
import game.race2.RaceType;
import i.b.d.i0.award.OfflineRaceAward;
import app.replay.snapshot.CarSnapshot;

public class RaceWithTopMode extends AbstractRaceMode {

    public RaceWithTopMode(Player user) {
        super(user, SortedCache.get(RaceType.RACE_WITH_TOP));
    }

    @Override
    public void validate(RaceStartParams params) throws GameException {

        // The null check comes before the hash check so that getHashB is never called on null.
        if (params == null) {
            throw new IllegalArgumentException("params is null");
        }

        // hashB must match the user's active car; otherwise the start is refused.
        if (!user.getSocial().getActiveCar().matchesBytes(params.getHashB())) {
            throw new GameException("USER_SIG_FAIL");
        }
    }

    @Override
    public void verify(RaceResultParams params, CarSnapshot enemySnapshot) throws GameException {
        // verify only checks that its arguments are present; it checks nothing about the result's
        // values.
        if (params == null) {
            throw new IllegalArgumentException("params is null");
        }

        if (enemySnapshot == null) {
            throw new IllegalArgumentException("track is null");
        }
    }

    @Override
    public void grantAward(RaceResultParams params, OfflineRaceAward outcome) throws GameException {
        // grantAward only checks its arguments, so the outcome is returned without a finished flag
        // or user set here.
        if (params == null) {
            throw new IllegalArgumentException("params is null");
        }

        if (outcome == null) {
            throw new IllegalArgumentException("award is null");
        }
    }
}
