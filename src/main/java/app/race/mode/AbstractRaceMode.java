/*
 * Base race mode that holds the player and the race-type setup and supplies the shared checks that
 * concrete modes extend through super. Here start, chargeEnergy and applyLoss do nothing. validate
 * rejects a null request and a player who lacks the setup's energy rating. verify rejects null
 * inputs and a result whose hash B does not match the active car. grantAward adds the result's
 * distance as wear on the active car.
 */
package app.race.mode;

import game.race2.RaceResultParams;
import game.race2.RaceStartParams;
import app.player.Player;
import app.replay.snapshot.CarSnapshot;
import i.b.d.i0.award.OfflineRaceAward;
import app.error.GameException;

public abstract class AbstractRaceMode implements RaceMode {

    protected final Player user;
    /**
     * Setup looked up by race type; its rating is the energy amount that validate checks and that
     * subclasses spend.
     */
    protected final CarSetup type;

    public AbstractRaceMode(Player user, CarSetup setup) {
        type = setup;
        if (user == null) {
            throw new IllegalArgumentException("user is null");
        }
        this.user = user;
    }

    @Override
    public void start() throws GameException {
    }

    @Override
    public void chargeEnergy() throws GameException {
    }

    @Override
    public void validate(RaceStartParams p) throws GameException {
        if (p == null) {
            throw new IllegalArgumentException("params is null");
        }
        if (!user.getMeter().hasEnergy(type.getRating())) {
            throw new GameException("NOT_ENOUGH_ENERGY").markExpected();
        }
    }

    @Override
    public void applyLoss() throws GameException {
    }

    @Override
    public void verify(RaceResultParams resultParams, CarSnapshot snapshot) throws GameException {
        if (resultParams == null) {
            throw new IllegalArgumentException("params is null");
        }

        if (snapshot == null) {
            throw new IllegalArgumentException("track is null");
        }

        // Hash B of the result must match the player's active car; modes with an opponent add a
        // hash A check after this.
        if (!user.getSocial().getActiveCar().matchesBytes(resultParams.getHashB())) {
            throw new GameException("USER_SIG_FAIL");
        }
    }

    @Override
    public void grantAward(RaceResultParams resultParams, OfflineRaceAward builder)
            throws GameException {
        if (resultParams == null) {
            throw new IllegalArgumentException("params is null");
        }

        if (builder == null) {
            throw new IllegalArgumentException("award is null");
        }

        // Wear grows by the reported distance on whatever car is active when the award is granted.
        user.getSocial().getActiveCar().addWear(resultParams.getDistance());
    }
}
