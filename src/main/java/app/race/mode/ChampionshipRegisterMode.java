/*
 * Registration race for a championship, with no opponent. validate refuses a player flagged by
 * hasActiveCar or one whose engine still has an unfinished championship. It then applies the base
 * energy and hash checks and requires at least one ticket. start removes one ticket. verify is the
 * base check alone, and grantAward adds wear, sets the user and never offers a repeat.
 */
package app.race.mode;

import game.race2.RaceResultParams;
import game.race2.RaceStartParams;
import game.race2.RaceType;
import app.inventory.ItemKey2;
import app.messages.ItemTypes;
import app.player.Player;
import app.registry.SortedCache;
import i.b.d.i0.award.OfflineRaceAward;
import app.error.GameException;

public class ChampionshipRegisterMode extends AbstractRaceMode {

    public ChampionshipRegisterMode(Player user) {
        super(user, SortedCache.get(RaceType.CHAMPIONSHIP_REGISTER));
    }

    @Override
    public void start() throws GameException {
        user.getInventory().removeItem(
                new ItemKey2(ItemTypes.ItemType.IT_TICKET, 1, -1L), 1);
    }

    @Override
    public void validate(RaceStartParams p) throws GameException {
        if (user.hasActiveCar()) {
            throw new GameException("USER_PENALTY");
        }

        // Registration is refused while a championship is unfinished; ChampionshipMode.start picks
        // that one up through firstUnfinished.
        if(user.getEngine().hasUnfinished()) {
            throw new GameException("CANT_RACE");
        }

        super.validate(p);
        if (!user.getSocial().getActiveCar().matchesBytes(p.getHashB())) {
            throw new GameException("USER_SIG_FAIL");
        }

        if (!user.getInventory().hasEnough(1,
                ItemTypes.ItemType.IT_TICKET, 1)) {
            throw new GameException("TICKET_NOT_FOUND").markExpected();
        }
    }

    @Override
    public void grantAward(RaceResultParams resultParams, OfflineRaceAward builder)
            throws GameException {
        super.grantAward(resultParams, builder);
        builder.setUser(user);
        builder.setCanRaceAgain(false);
    }
}
