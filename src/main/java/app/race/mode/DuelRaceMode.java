/*
 * Standard duel against an opponent from the player's enemy list, with a start-type multiplier
 * scaling the energy cost. validate applies the base check, which only needs the plain setup
 * rating. It then checks the car hash, enemy-list freshness, and the opponent's capacity and RACE
 * type. chargeEnergy spends the rating times the multiplier. verify checks both hashes and the
 * opponent id. applyLoss and grantAward add an entry to the copied opponent and write it back
 * through updateContest.
 */
package app.race.mode;

import game.race2.RaceResult;
import game.race2.RaceResultParams;
import game.race2.RaceStartParams;
import game.race2.RaceType;
import app.contest.Contest;
import app.messages.ContractTables;
import app.player.Player;
import app.registry.SortedCache;
import app.replay.snapshot.CarSnapshot;
import i.b.d.i0.award.OfflineRaceAward;
import app.error.GameException;

public class DuelRaceMode extends AbstractRaceMode {
    private final Contest enemy;
    /**
     * Taken by the factory from the request's start type; its number scales the energy spent.
     */
    private final ContractTables.Multiplier multiplier;

    public DuelRaceMode(Player user, Contest contest, ContractTables.Multiplier multiplier) throws GameException {
        super(user, SortedCache.get(RaceType.RACE));
        if (contest == null) {
            throw new GameException("ENEMY_NOT_FOUND");
        }

        this.enemy = contest.copy();
        this.multiplier = multiplier;
    }

    @Override
    public void chargeEnergy() throws GameException {
        // With a rating of 5 and a multiplier number of 3, 15 energy is spent.
        user.getMeter().spendEnergy(type.getRating() * multiplier.getNumber());
    }

    @Override
    public void validate(RaceStartParams p) throws GameException {
        super.validate(p);
        if (!user.getSocial().getActiveCar().matchesBytes(p.getHashB())) {
            throw new GameException("USER_SIG_FAIL");
        }

        // The race is refused when the enemy list reports isAllowed for the active car id, asking
        // the client for a new list.
        if (user.getEnemies().isAllowed(user.getSocial().getActiveCarId())) {
            throw new GameException("NEED_UPDATE_ENEMY_LIST");
        }

        if (enemy == null) {
            throw new GameException("ENEMY_NOT_FOUND");
        }
        if (!enemy.canAddEntry()) {
            // Among the opponent checks, only this refusal is marked expected.
            throw new GameException("CANT_RACE_WITH_THIS_ENEMY").markExpected();
        }
        if (enemy.getType() != RaceType.RACE) {
            throw new GameException("INVALID_ENEMY_TYPE");
        }
    }

    @Override
    public void applyLoss() throws GameException {
        enemy.addEntry(RaceResult.LOST);
        user.getEnemies().updateContest(enemy);
    }

    @Override
    public void verify(RaceResultParams resultParams, CarSnapshot snapshot) throws GameException {
        super.verify(resultParams, snapshot);
        if (!enemy.getScore().matchesBytes(resultParams.getHashA())) {
            throw new GameException("ENEMY_SIG_FAIL");
        }
        if (enemy.getId() != resultParams.getUserId()) {
            throw new GameException("WRONG_ENEMY_ID");
        }
    }

    @Override
    public void grantAward(RaceResultParams resultParams, OfflineRaceAward builder)
            throws GameException {
        super.grantAward(resultParams, builder);
        enemy.addEntry(builder.getResult());

        user.getEnemies().updateContest(enemy);

        // The repeat offer uses the award's event type number, not the stored multiplier: a rating
        // of 5 and an event number of 2 needs 10 energy left.
        boolean canRaceAgain = user.getMeter().hasEnergy(type.getRating()
                * builder.getEventType().getNumber());

        builder.setUser(user);
        builder.setCanRaceAgain(canRaceAgain);
        builder.setPenalty(enemy);
    }
}
