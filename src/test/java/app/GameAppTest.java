package app;

import app.chat.counter.Wallet;
import app.rpc.RpcCommand;
import net.engio.mbassy.listener.Handler;
import net.ixvevel.Packet;
import standin.server.Connection;
import standin.server.PlayerEvents;
import testkit.Session;
import ui.notification.model.SlotIndex;

import org.junit.Rule;
import org.junit.Test;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** An event the server sends during the session updates the player's model (GameApp.onPacket). */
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

    @Test
    public void eventsReachTheGameAgainAfterTheConnectionIsLost() throws Exception {
        // the same Client connects again (LoginStage after a disconnect, e.g. once a login is linked)
        session.reconnect();
        aUserEventFromTheServerUpdatesThePlayer();
    }

    /** Stands where NotificationQueue.onServerShutdownEvent listens: the game's event bus. */
    public static class ShutdownNotices {
        final List<Integer> minutes = new CopyOnWriteArrayList<>();

        @Handler
        public void onServerShutdownEvent(SlotIndex notice) {
            minutes.add(notice.getIndex());
        }
    }

    @Test
    public void theOperatorsShutdownNoticeReachesTheScreens() throws Exception {
        ShutdownNotices notices = new ShutdownNotices();
        GameApp.getInstance().getEventBus().subscribe(notices);

        // the line typed into the stand-in's console, pushed as onShutdown, read by onPacket's handler
        PlayerEvents.readCommands(session.servers().getGameService(), new BufferedReader(new StringReader("shutdown 5\n")));

        session.until(() -> notices.minutes.contains(5));
    }

    @Test
    public void aMailTheAdminConsoleSendsReachesTheMailbox() throws Exception {
        long playerId = session.player().getId();
        int mails = session.player().getMailbox().getMails().size();
        // AdminRewardWindow's Send mail, to the player's own id: the server pushes the mail (onNewMail)
        Session.Reply reply = session.reply(packet -> { });
        session.onRenderThread(() -> session.controller().sendMail(playerId, Wallet.of(1000, 0), reply));
        reply.await();

        session.until(() -> session.player().getMailbox().getMails().size() == mails + 1);
    }
}
