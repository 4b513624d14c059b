/*
 * Race mode for RaceType.TEST402, built with that type's SortedCache entry. start does nothing,
 * and validate checks only for null params and a matching car signature, without the base checks.
 * grantAward keeps the base award and then marks it finished for this user.
 */
package app.race.mode;

import app.error.GameException;

import app.player.Player;
import app.registry.SortedCache;
import game.race2.RaceResultParams;
import game.race2.RaceStartParams;
import game.race2.RaceType;
import i.b.d.i0.award.OfflineRaceAward;

public class Test402Mode extends AbstractRaceMode {
    
    public Test402Mode(Player user) {
        super(user, SortedCache.get(RaceType.TEST402));
    }
    
    /**
     * The empty override skips the base start step for this mode.
     */
    @Override
    public void start() throws GameException {
    }
    
    @Override
    public void validate(RaceStartParams params) throws GameException {
        if (params == null) {
            throw new IllegalArgumentException("params is null");
        }
        
        // hashB must match the user's active car, or the start fails with USER_SIG_FAIL.
        if (!user.getSocial().getActiveCar().matchesBytes(params.getHashB())) {
            throw new GameException("USER_SIG_FAIL");
        }
    }
    
    @Override
    public void grantAward(RaceResultParams params, OfflineRaceAward awards) throws GameException {
        super.grantAward(params, awards);
        
        // This is set after the base award, so this value wins over any the base set.
        awards.setFinished(true);
        awards.setUser(user);
    }
}
