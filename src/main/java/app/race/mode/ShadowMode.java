/*
 * Race mode for RaceType.SHADOW. start is overridden with an empty body, so the base start step
 * does not run. validate replaces the base checks with a null check and a car signature check.
 * grantAward runs the base award, then marks the outcome finished and attaches the user.
 */
package app.race.mode;

import app.error.GameException;

import app.player.Player;
import app.registry.SortedCache;
import game.race2.RaceResultParams;
import game.race2.RaceStartParams;
import game.race2.RaceType;
import i.b.d.i0.award.OfflineRaceAward;

public class ShadowMode extends AbstractRaceMode {
    public ShadowMode(Player user) {
        super(user, SortedCache.get(RaceType.SHADOW));
    }

    /**
     * An empty override means the base start step is skipped for this mode.
     */
    @Override
    public void start() throws GameException {
    }

    @Override
    public void validate(RaceStartParams params) throws GameException {
        if (params == null) {
            throw new IllegalArgumentException("params is null");
        }

        // The base validate is not called, so only this signature check guards the start.
        if (!user.getSocial().getActiveCar().matchesBytes(params.getHashB())) {
            throw new GameException("USER_SIG_FAIL");
        }
    }

    @Override
    public void grantAward(RaceResultParams params, OfflineRaceAward award) throws GameException {
        super.grantAward(params, award);

        // These are set after super.grantAward, so they override any finished flag or user the
        // base set.
        award.setFinished(true);
        award.setUser(user);
    }
}
