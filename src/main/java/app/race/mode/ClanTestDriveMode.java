/*
 * Race mode for RaceType.CLAN_TESTDRIVE, configured with that type's SortedCache entry. validate
 * and verify have empty bodies, so no start or result checks run. grantAward skips the base award
 * logic and only marks the outcome as not finished.
 */
package app.race.mode;

import app.error.GameException;

import app.player.Player;
import app.registry.SortedCache;
import app.replay.snapshot.CarSnapshot;
import game.race2.RaceResultParams;
import game.race2.RaceStartParams;
import game.race2.RaceType;
import i.b.d.i0.award.OfflineRaceAward;

public class ClanTestDriveMode extends AbstractRaceMode {
    public ClanTestDriveMode(Player user) {
        super(user, SortedCache.get(RaceType.CLAN_TESTDRIVE));
    }

    @Override
    public void validate(RaceStartParams params) throws GameException {
    }

    @Override
    public void verify(RaceResultParams params, CarSnapshot enemySnapshot) throws GameException {
    }

    @Override
    public void grantAward(RaceResultParams params, OfflineRaceAward outcome) throws GameException {
        outcome.setFinished(false);
    }
}
