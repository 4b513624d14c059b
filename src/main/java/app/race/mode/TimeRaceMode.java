/*
 * Race mode for RaceType.TIME. validate refuses a user for whom hasActiveCar is true, runs the
 * base checks, and then requires the time limit, the car hash and the level to pass. The energy
 * cost is the type's rating. Both a loss and a win extend the TIME_RACE timer by one, and verify
 * rejects a distance shorter than the enemy snapshot's length.
 */
package app.race.mode;

import app.error.GameException;

import app.player.Player;
import app.player.RaceTimers;
import app.registry.SortedCache;
import app.replay.snapshot.CarSnapshot;
import game.race2.RaceResultParams;
import game.race2.RaceStartParams;
import game.race2.RaceType;
import i.b.d.i0.award.OfflineRaceAward;

public class TimeRaceMode extends AbstractRaceMode {
    public TimeRaceMode(Player user) {
        super(user, SortedCache.get(RaceType.TIME));
    }

    @Override
    public void chargeEnergy() throws GameException {
        // The cost equals the rating of the SortedCache entry for TIME; a rating of 5 spends 5
        // energy.
        user.getMeter().spendEnergy(type.getRating());
    }

    @Override
    public void validate(RaceStartParams params) throws GameException {

        // This check runs before super.validate, so USER_PENALTY is reported ahead of any base
        // error.
        if (user.hasActiveCar()) {
            throw new GameException("USER_PENALTY");
        }

        super.validate(params);

        // params.getTimeLimit() is compared directly with the active car id; any difference fails
        // with CAR_NOT_FOUND.
        if (params.getTimeLimit() != user.getSocial().getActiveCarId()) {
            throw new GameException("CAR_NOT_FOUND");
        }

        if (!user.getSocial().getActiveCar().matchesBytes(params.getHashB())) {
            throw new GameException("USER_SIG_FAIL");
        }

        // Level 0 or below is rejected; level 1 passes.
        if (user.getLevel() < 1) {
            throw new GameException("USER_LEVEL_TOO_SMALL");
        }
    }

    @Override
    public void applyLoss() throws GameException {
        // A loss extends the same timer by 1, as grantAward does on a win.
        user.getExchangeLimits().extendTimer(1, RaceTimers.TimerType.TIME_RACE);
    }

    @Override
    public void verify(RaceResultParams params, CarSnapshot enemySnapshot) throws GameException {
        super.verify(params, enemySnapshot);

        // An equal distance passes; for example, distance 400 against length 402 fails.
        if (params.getDistance() < enemySnapshot.getLength()) {
            throw new GameException("WRONG_PARAMS");
        }
    }

    @Override
    public void grantAward(RaceResultParams params, OfflineRaceAward outcome) throws GameException {
        super.grantAward(params, outcome);

        user.getExchangeLimits().extendTimer(1, RaceTimers.TimerType.TIME_RACE);

        // The outcome is left not finished, unlike the test modes.
        outcome.setFinished(false);
        outcome.setUser(user);
    }
}
