/*
 * Championship race against a championship-type opponent, paid for with one ticket. validate first
 * refuses a player for whom hasActiveCar is true. It then applies the base energy check, the car
 * hash, the opponent's capacity and type, and requires at least one ticket. start removes one
 * ticket and records the engine's first unfinished championship. verify matches the opponent's
 * hash and id. grantAward credits a win to that id and never offers a repeat.
 */
package app.race.mode;

import game.race2.RaceResult;
import game.race2.RaceResultParams;
import game.race2.RaceStartParams;
import game.race2.RaceType;
import app.champ.Champ;
import app.contest.Contest;
import app.inventory.ItemKey2;
import app.messages.ItemTypes;
import app.player.Player;
import app.registry.SortedCache;
import app.replay.snapshot.CarSnapshot;
import i.b.d.i0.award.OfflineRaceAward;
import app.error.GameException;

public class ChampionshipMode extends AbstractRaceMode {
    private final Contest enemy;
    /**
     * Set by start from the engine's first unfinished championship.
     */
    private Champ cup;

    public ChampionshipMode(Player user, Contest enemy) throws GameException {
        super(user, SortedCache.get(RaceType.CHAMPIONSHIP));
        if (enemy == null) {
            throw new GameException("ENEMY_NOT_FOUND");
        }
        this.enemy = enemy.copy();
    }

    @Override
    public void start() throws GameException {
        // Removes one ticket of the same type that validate required, so validate is expected to
        // run before start.
        user.getInventory().removeItem(
                new ItemKey2(ItemTypes.ItemType.IT_TICKET, 1, -1L), 1);

        cup = user.getEngine().firstUnfinished();
    }

    @Override
    public void validate(RaceStartParams p) throws GameException {
        // Checked before super.validate, so this refusal comes ahead of an energy shortfall.
        if (user.hasActiveCar()) {
            throw new GameException("USER_PENALTY");
        }

        super.validate(p);
        if (!user.getSocial().getActiveCar().matchesBytes(p.getHashB())) {
            throw new GameException("USER_SIG_FAIL");
        }

        if (enemy == null) {
            throw new GameException("ENEMY_NOT_FOUND");
        }
        if (!enemy.canAddEntry()) {
            throw new GameException("CANT_RACE_WITH_THIS_ENEMY");
        }
        if (enemy.getType() != RaceType.CHAMPIONSHIP) {
            throw new GameException("INVALID_ENEMY_TYPE");
        }

        if (!user.getInventory().hasEnough(1,
                ItemTypes.ItemType.IT_TICKET, 1)) {
            throw new GameException("TICKET_NOT_FOUND").markExpected();
        }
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
        if (builder.getResult() == RaceResult.WIN) {
			// The win is credited under the result's user id, which verify has already required to
			// equal the opponent's id; setChanged flags the equipment as modified.
			user.getEquipment().addWin(resultParams.getUserId());
            user.getEquipment().setChanged(true);
        }

        builder.setUser(user);
        // The award never offers an immediate repeat in this mode, whatever energy or tickets
        // remain.
        builder.setCanRaceAgain(false);
        builder.setPenalty(enemy);
    }
}
