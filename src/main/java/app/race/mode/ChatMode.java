/*
 * Race started from chat against a copied opponent. validate refuses a player flagged by
 * hasActiveCar, applies the base energy and active-car hash checks, and then chooses the car to
 * race from the request's time limit. grantAward adds wear to that chosen car, not the active one,
 * and never offers a repeat. No energy is spent and no entry is recorded on the opponent.
 */
package app.race.mode;

import game.race2.RaceResultParams;
import game.race2.RaceStartParams;
import game.race2.RaceType;
import app.game.logic.car.Car;
import app.contest.Contest;
import app.player.Player;
import app.registry.SortedCache;
import i.b.d.i0.award.OfflineRaceAward;
import app.error.GameException;

public class ChatMode extends AbstractRaceMode {
    private final Contest enemy;
    /**
     * Set only in validate, so grantAward relies on validate having run first on the same
     * instance.
     */
    private Car car;

    public ChatMode(Player user, Contest enemy) throws GameException {
        super(user, SortedCache.get(RaceType.CHAT));
        if (enemy == null) {
            throw new GameException("ENEMY_NOT_FOUND");
        }

        this.enemy = enemy.copy();
    }

    @Override
    public void validate(RaceStartParams p) throws GameException {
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
        // The request's time limit is passed to getCar as the key that selects the car.
        car = user.getSocial().getCar(p.getTimeLimit());
    }

    @Override
    public void grantAward(RaceResultParams resultParams,
            OfflineRaceAward builder) throws GameException {
        // The base grantAward is not called here because it would add wear to the active car
        // instead of the chosen one.
        if (resultParams == null) {
            throw new IllegalArgumentException("params is null");
        }

        if (builder == null) {
            throw new IllegalArgumentException("award is null");
        }
        car.addWear(resultParams.getDistance());
        builder.setCanRaceAgain(false);
        builder.setUser(user);
    }
}
