package app;

import app.rpc.RpcCommand;
import net.ixvevel.Packet;
import standin.server.Connection;
import testkit.Session;

import org.junit.Rule;
import org.junit.Test;

/** B4: an event the server sends during the session updates the player's model (GameApp.onPacket). */
public class GameAppTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void aUserEventFromTheServerUpdatesThePlayer() throws Exception {
        // the server credits the player and tells the client
        session.account().getState().getMoneyBuilder().setMoney(54321);
        Connection connection = session.servers().getGameService().findConnection(session.player().getId());
        Packet event = connection.getCodec().createWithMethodId(RpcCommand.onUpdateUserEvent.getId());
        event.writeBytes(session.account().toBytes());
        connection.push(event);

        session.until(() -> session.player().getStorage().getMoney() == 54321);
    }
}
