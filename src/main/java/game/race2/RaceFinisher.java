/*
 * Applies an online race award for one host player. It takes that player's finish parameters from
 * the award by player id and lets the race type's mode rule run its round start and effect before
 * the award is written to the player. Then it nudges the car's throttle and clutch by the track
 * surface and records the transaction and ranking counters.
 */
package game.race2;

import app.kart.Surface;

import app.error.GameException;
import app.game.logic.car.Car;
import app.player.Player;
import i.b.d.i0.award.OnlineRaceAward;
import app.mode.rule.ModeRule;
import app.mode.rule.ModeRuleFactory;
import app.race.task.TaskParams;
import app.race.task.TaskType;

public class RaceFinisher {
    private final Player host;

    public RaceFinisher(Player host) {
        this.host = host;
    }

    public void finishRace(OnlineRaceAward award) throws GameException {
        // The award must hold finish parameters under this host's id; the lookup result is used
        // directly.
        OnlineFinishParams params = award.getFinishParams().get(this.host.getId());
        long carId = params.getCarId();
        RaceType raceType = award.getType();
        ModeRule modeRule = ModeRuleFactory.create(raceType);
        modeRule.onRoundStart(this.host);
        modeRule.applyEffect(this.host, params, award);
        award.writeTo(this.host);
        Surface track = params.getTrackType();
        Car car = this.host.getSocial().getCar(carId);
        if (car != null) {
            // Same capped adjustment as RaceController uses, but the surface comes from the finish
            // parameters instead of a session track.
            float throttle = car.getClampedThrottle() + track.getRollingResistance();
            if (throttle > 1.0f) {
                throttle = 1.0f;
            }
            float clutch = car.getClampedClutch() + track.getDragFactor();
            if (clutch > 1.0f) {
                clutch = 1.0f;
            }
            car.setThrottle(throttle);
            car.setClutch(clutch);
        }
        this.host.recordTransaction(TaskType.END_RACE.createRecord(new TaskParams(this.host).setRaceAward(award).setFinishParams(params)));
        this.host.getRanking().addRaces(1);
        if (award.getResult() == RaceResult.WIN) {
            this.host.getRanking().addWins(1);
        }
        if (award.getResult() == RaceResult.LOST) {
            this.host.getRanking().addLosses(1);
        }
        if (award.getType() == RaceType.TOURNAMENT || award.getType() == RaceType.TOURNAMENT_OFFROAD) {
            this.host.getRanking().addTournaments(1);
            if (award.getResult() == RaceResult.WIN) {
                this.host.getRanking().addTournamentWins(1);
            }
        }
    }
}
