/*
 * Guarded server task whose success handler applies the reply packet to the session's player and
 * shows any GameException as a battle error on the owning stage.
 */
package app.ui.lootbox;

import app.error.GameException;
import app.GameApp;
import app.game.core.GuardedTask;
import app.stage.BaseStage;
import net.ixvevel.Packet;

public class ServerCallTask extends GuardedTask {

    public ServerCallTask(BaseStage owner) {
        super(owner);
    }

    @Override
    public void onSuccess(Packet packet) {

        try {
            GameApp.getInstance().getUserSession().applyPlayer(packet);
        } catch (GameException e) {
            owner.showBattleError(e);
        }
    }
}
