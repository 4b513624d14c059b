/*
 * Quick race with a money charge and an energy cost. validate runs the base energy and hash checks
 * and requires the player to afford UpgradeTable.zeroCost. start withdraws that same amount, and
 * chargeEnergy spends the setup rating. The award offers another race whenever the setup rating of
 * energy is still available.
 */
package app.race.mode;

import game.race2.RaceResultParams;
import game.race2.RaceStartParams;
import game.race2.RaceType;
import app.player.Player;
import app.registry.SortedCache;
import app.schedule.UpgradeTable;
import i.b.d.i0.award.OfflineRaceAward;
import app.error.GameException;

public class FastMode extends AbstractRaceMode {

    public FastMode(Player user) {
        super(user, SortedCache.get(RaceType.FAST));
        if (user == null) {
            throw new IllegalArgumentException("user is null");
        }
    }

    @Override
    public void start() throws GameException {
        // Withdraws the amount that canAfford accepted in validate, so validate is expected to run
        // first.
        user.withdraw(UpgradeTable.zeroCost);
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

        if (!user.canAfford(UpgradeTable.zeroCost)) {
            throw new GameException("NOT_ENOUGHT_MONEY").markExpected();
        }
    }

    @Override
    public void grantAward(RaceResultParams resultParams, OfflineRaceAward builder)
            throws GameException {
        super.grantAward(resultParams, builder);

        // With no opponent, the repeat offer depends on remaining energy alone.
        boolean canRaceAgain = user.getMeter().hasEnergy(type.getRating());

        builder.setUser(user);
        builder.setCanRaceAgain(canRaceAgain);
    }
}
