/*
 * Checks whether a single player meets a tier's conditions, and moves the player into that tier.
 * canChangeQualification asks ConditionFactory for a checker for each requirement type and tests
 * it against the threshold. changeQualification runs that check, then sets the tier, pays the
 * tier's reward and refreshes the player's ranking.
 */
package app.qualification;

import app.error.GameException;
import app.chat.counter.Wallet;
import app.player.Player;
import app.race.condition.ConditionFactory;
import app.race.condition.ConditionType;

import java.util.Map;

public class QualificationService {
    
    private final Player player;

    public QualificationService(Player player) {
        this.player = player;
    }

    /**
     * Throws GameException with the code "CANT_CHANGE_QUALIFICATION" on null or unmet conditions.
     * Otherwise it returns the same wallet it paid, so the caller can show it.
     */
    public Wallet changeQualification(Qualification qualification) throws GameException {
        if (qualification == null || !canChangeQualification(qualification)) {
            throw new GameException("CANT_CHANGE_QUALIFICATION");
        }
        Wallet reward = qualification.buildReward();
        player.setQualification(qualification);
        player.pay(reward);
        player.getRanking().refresh();
        return reward;
    }
    
    public boolean canChangeQualification(Qualification qualification) {
        // QUALIFICATION_0 is always rejected. A tier whose requirement map is empty, such as NONE,
        // skips the loop and passes.
        if (qualification == null || qualification == Qualification.QUALIFICATION_0) return false;
        Map<ConditionType, Integer> conditions = qualification.getRequirements().requirements();
        // Stops at the first unmet condition. Every condition must pass for the method to return
        // true.
        for (ConditionType type: conditions.keySet()) {
            if (!ConditionFactory.create(type).meetsThreshold(player, conditions.get(type).intValue())) {
                return false;
            }
        }
        return true;
    }
}
