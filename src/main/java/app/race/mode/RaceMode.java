/*
 * Contract for one race type's server-side steps. validate checks the start request, start and
 * chargeEnergy take the costs, verify checks a result against a snapshot, grantAward fills the
 * award, and applyLoss records a loss.
 */
package app.race.mode;

import game.race2.RaceResultParams;
import game.race2.RaceStartParams;
import app.replay.snapshot.CarSnapshot;
import i.b.d.i0.award.OfflineRaceAward;
import app.error.GameException;

public interface RaceMode {
    void start() throws GameException;

    void chargeEnergy() throws GameException;

    void validate(RaceStartParams p) throws GameException;

    void applyLoss() throws GameException;

    void verify(RaceResultParams resultParams, CarSnapshot snapshot) throws GameException;

    void grantAward(RaceResultParams resultParams, OfflineRaceAward builder)
            throws GameException;
}
