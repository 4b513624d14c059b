/*
 * Rule for tug-of-war races: after a finish it adds the reported distance as wear on the player's
 * car with that id, and round start leaves the player unchanged.
 */
package app.mode.rule;

import app.player.Player;
import game.race2.OnlineFinishParams;
import app.error.GameException;
import i.b.d.i0.award.OnlineRaceAward;

public class TugOfWarRule implements ModeRule {

    static final int[] actionCodes = {8};
    static final int[] blockedCodes = {32};

    @Override
    public void applyEffect(Player player, OnlineFinishParams params, OnlineRaceAward award) throws GameException {
        player.getSocial().getCar(params.getCarId()).addWear(params.getDistance());
    }

    @Override
    public void onRoundStart(Player player) throws GameException {

    }
}
