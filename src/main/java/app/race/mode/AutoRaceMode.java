/*
 * Race mode against an opponent from the player's championship enemy list. validate requires the
 * setup's energy, a matching active-car hash and a current enemy list. It also requires an
 * opponent of RACE type that still accepts entries. verify checks both hashes and the opponent id.
 * Each outcome is added to the copied opponent and written back through updateContest: applyLoss
 * records LOST and grantAward records the awarded result. chargeEnergy spends the plain setup
 * rating.
 */
package app.race.mode;

import game.race2.RaceResult;
import game.race2.RaceResultParams;
import game.race2.RaceStartParams;
import game.race2.RaceType;
import app.contest.Contest;
import app.player.Player;
import app.registry.SortedCache;
import app.replay.snapshot.CarSnapshot;
import i.b.d.i0.award.OfflineRaceAward;
import app.error.GameException;

public class AutoRaceMode extends AbstractRaceMode {
    /**
     * Holds the result of enemy.copy(); entries added here reach the player's list only through
     * updateContest.
     */
    private final Contest enemy;

    public AutoRaceMode(Player user, Contest enemy) throws GameException {
        super(user, SortedCache.get(RaceType.AUTORACE));
        if (enemy == null) {
            throw new GameException("ENEMY_NOT_FOUND");
        }

        this.enemy = enemy.copy();
    }

    @Override
    public void chargeEnergy() throws GameException {
        user.getMeter().spendEnergy(type.getRating());
    }

    @Override
    public void validate(RaceStartParams p) throws GameException {
        super.validate(p);
        if (!user.getSocial().getActiveCar().matchesBytes(p.getHashB())) {
            throw new GameException("USER_SIG_FAIL");
        }

        // The race is refused when the championship enemy list reports isAllowed for the active
        // car id, asking the client for a new list.
        if (user.getChampionshipEnemies().isAllowed(user.getSocial().getActiveCarId())) {
            throw new GameException("NEED_UPDATE_ENEMY_LIST");
        }

        if (enemy == null) {
            throw new GameException("ENEMY_NOT_FOUND");
        }
        if (!enemy.canAddEntry()) {
            throw new GameException("CANT_RACE_WITH_THIS_ENEMY");
        }
        // The opponent must be of RACE type even though this mode's own setup is looked up as
        // AUTORACE.
        if (enemy.getType() != RaceType.RACE) {
            throw new GameException("INVALID_ENEMY_TYPE");
        }
    }

    @Override
    public void applyLoss() throws GameException {
        enemy.addEntry(RaceResult.LOST);
        user.getChampionshipEnemies().updateContest(enemy);
    }

    @Override
    public void verify(RaceResultParams resultParams, CarSnapshot snapshot) throws GameException {
        super.verify(resultParams, snapshot);
        // Hash A of the result must match the opponent's score, and the result's user id must be
        // the opponent's id.
        if (!enemy.getScore().matchesBytes(resultParams.getHashA())) {
            throw new GameException("ENEMY_SIG_FAIL");
        }
        if (enemy.getId() != resultParams.getUserId()) {
            throw new GameException("WRONG_ENEMY_ID");
        }
    }

    @Override
    public void grantAward(RaceResultParams resultParams, OfflineRaceAward builder) throws GameException {
        super.grantAward(resultParams, builder);
        enemy.addEntry(builder.getResult());

        user.getChampionshipEnemies().updateContest(enemy);

        // Another race is offered only if the opponent still accepts entries and the setup's
        // energy rating is still available after this race.
        boolean canRaceAgain = enemy.canAddEntry()
                && user.getMeter().hasEnergy(type.getRating());
        builder.setUser(user);
        builder.setCanRaceAgain(canRaceAgain);
        builder.setPenalty(enemy);
    }
}
