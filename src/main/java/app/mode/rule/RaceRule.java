/*
 * Rule for normal races: after a finish it adds the reported distance as wear on the finishing
 * car, and at each round start it resets the player's meter.
 */
package app.mode.rule;

import app.player.Player;
import app.race.mode.RaceKind;
import game.race2.OnlineFinishParams;
import app.error.GameException;
import i.b.d.i0.award.OnlineRaceAward;

public class RaceRule implements ModeRule {

    static final int[] actionCodes = {4, 28, 12, 24, 36, 37, 38, 39, 20, 54, 55, 56, 70};
    static final int[] blockedCodes = {50, 30, 31, 32, 33};
    static final int[] raceModeCodes = {RaceKind.NORMAL_RACE.code};

    @Override
    public void applyEffect(Player player, OnlineFinishParams params, OnlineRaceAward award) throws GameException {
        player.getSocial().getCar(params.getCarId()).addWear(params.getDistance());
    }

    @Override
    public void onRoundStart(Player player) throws GameException {
        // Zeroing here means the meter never carries over from a previous round.
        player.getMeter().setValue(0);
    }
}
