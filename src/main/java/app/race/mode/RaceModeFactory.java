/*
 * Maps the request's race type to the mode that handles it. The contest goes to the modes that
 * race an opponent, and the request's start type goes to the duel as its multiplier.
 */
package app.race.mode;

import game.race2.RaceStartParams;
import app.contest.Contest;
import app.player.Player;
import app.error.GameException;

public class RaceModeFactory {
    public static RaceMode create(Player user,
                                  Contest contest, RaceStartParams p) throws GameException {
        // A null contest reaches the opponent modes, whose constructors throw ENEMY_NOT_FOUND.
        switch (p.getRaceType()) {
            case AUTORACE:
                return new AutoRaceMode(user, contest);
            case RACE:
                return new DuelRaceMode(user, contest, p.getStartType());
            case TIME:
                return new TimeRaceMode(user);
            case TOURNAMENT:
                return new TournamentMode(user, contest, p);
            case TEST804:
                return new Test804Mode(user);
            case TEST402:
                return new Test402Mode(user);
            case TESTOFFROAD:
                return new OffroadTestMode(user);
            case CHAT:
                return new ChatMode(user, contest);
            case SHADOW:
                return new ShadowMode(user);
            case FAST:
                return new FastMode(user);
            case CLAN_TESTDRIVE:
                return new ClanTestDriveMode(user);
            case FIRST_RACE:
                return new FirstRaceMode(user);
            case CHAMPIONSHIP:
                return new ChampionshipMode(user, contest);
            case CHAMPIONSHIP_REGISTER:
                return new ChampionshipRegisterMode(user);
            case RACE_WITH_TOP:
                return new RaceWithTopMode(user);
            // Any race type not listed here is rejected with an IllegalArgumentException carrying
            // no message.
            default:
                throw new IllegalArgumentException();
        }
    }
}
