/*
 * Turns a ConditionType into a Condition object with one implementation class per listed type,
 * while NONE and any unlisted value fall through to NoCondition.
 */
package app.race.condition;

import app.race.condition.impl.HptCondition;
import app.race.condition.impl.LevelCondition;
import app.race.condition.impl.QualificationCondition;
import app.race.condition.impl.RaceCondition;
import app.race.condition.impl.TournamentTopCondition;
import app.race.condition.impl.TournamentsRaceWinsCondition;

public class ConditionFactory {

    /**
     * Builds a new instance on every call, so callers never share condition objects. A null type
     * throws NullPointerException at the switch and never reaches the default.
     */
    public static Condition create(ConditionType type) {
        switch(type){
            case LEVEL:
                return new LevelCondition();
            case QUALIFICATION:
                return new QualificationCondition();
            case HPT:
                return new HptCondition();
            case TOURNAMENT_TOP:
                return new TournamentTopCondition();
            case RACE:
                return new RaceCondition();
            case TOURNAMENTS_RACE_WINS:
                return new TournamentsRaceWinsCondition();
            default:
                return new NoCondition();
        }
    }

}
