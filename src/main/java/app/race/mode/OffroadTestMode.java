/*
 * Race mode for RaceType.TESTOFFROAD. It adds a car signature check to the base start validation.
 * It also adds a finished flag and the user to the base award.
 */
package app.race.mode;

import app.error.GameException;

import app.player.Player;
import app.registry.SortedCache;
import game.race2.RaceResultParams;
import game.race2.RaceStartParams;
import game.race2.RaceType;
import i.b.d.i0.award.OfflineRaceAward;

public class OffroadTestMode extends AbstractRaceMode {
    public OffroadTestMode(Player user) {
        super(user, SortedCache.get(RaceType.TESTOFFROAD));
    }

    @Override
    public void validate(RaceStartParams params) throws GameException {
        // The base checks run first, so any error they raise takes precedence over USER_SIG_FAIL.
        super.validate(params);
        if (!user.getSocial().getActiveCar().matchesBytes(params.getHashB())) {
            throw new GameException("USER_SIG_FAIL");
        }
    }

    @Override
    public void grantAward(RaceResultParams params, OfflineRaceAward awards) throws GameException {
        super.grantAward(params, awards);
        // These are set after the base award runs, so these values override any the base set.
        awards.setFinished(true);
        awards.setUser(user);
    }
}
