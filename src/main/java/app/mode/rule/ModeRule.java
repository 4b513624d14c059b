/*
 * Contract that each race-type rule implements; ModeRuleFactory hands one out per RaceType, and
 * both callbacks may throw GameException.
 */
package app.mode.rule;

import app.player.Player;
import game.race2.OnlineFinishParams;
import app.error.GameException;
import i.b.d.i0.award.OnlineRaceAward;

/**
 * Per-race-type rule applied to a player.
 */
public interface ModeRule {

    void applyEffect(Player player, OnlineFinishParams params, OnlineRaceAward award) throws GameException;

    void onRoundStart(Player player) throws GameException;
}
