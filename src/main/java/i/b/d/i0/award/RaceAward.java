/*
 * Read-only view shared by the offline and online race awards: result, type, experience, clan
 * points, multiplier, the session state and its wallet, fuel withdrawal count, and the
 * championship before and after the race.
 */
package i.b.d.i0.award;

import app.messages.ContractTables;
import app.champ.Champ;
import game.race2.RaceResult;
import game.race2.RaceType;
import app.race.state.SessionState;
import app.chat.counter.Wallet;

public interface RaceAward {

    Champ getNewChampionship();

    boolean isCompleted();

    int getClanPoints();

    ContractTables.Multiplier getEventType();

    SessionState getDropbox();

    RaceResult getResult();

    RaceType getType();

    Champ getOldChampionship();

    int getExp();

    Wallet getContent();

    int getWithdrawFuelCount();
}
