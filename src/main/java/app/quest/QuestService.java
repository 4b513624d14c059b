/*
 * Thin wrapper over a player: submit passes a session state to applyPurchase, and completeQuest
 * advances daily progress.
 */
package app.quest;

import app.error.GameException;
import app.player.Player;
import app.race.state.SessionState;

@Deprecated
public class QuestService {

    private final Player player;

    public QuestService(Player player) {
        this.player = player;
    }

    public void submit(SessionState state) throws GameException {
        player.applyPurchase(state);
    }

    public void completeQuest() throws GameException {
        // canAdvance is checked before advance is called, and a refusal is reported as
        // QUEST_NOT_FOUND.
        if(!player.getDailyProgress().canAdvance()) throw new GameException("QUEST_NOT_FOUND");
        player.getDailyProgress().advance();
    }
}
