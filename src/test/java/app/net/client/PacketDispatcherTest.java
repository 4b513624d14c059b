package app.net.client;

import app.GameApp;
import app.error.GameException;
import app.net.ThreadSafeListener;
import app.player.Player;
import app.rpc.RpcCommand;
import i.b.c.controller.GameController;
import net.ixvevel.Packet;
import standin.server.Connection;
import testkit.Session;
import testkit.TestStage;

import org.junit.Rule;
import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * A reply goes to its request's listener alone; the handlers the program registers on the client
 * (GameApp's, each screen's) get the server's pushes and the errors, which the screens show.
 */
public class PacketDispatcherTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void aReplyReachesOnlyItsRequestAndPushesAndErrorsReachTheHandlers() throws Exception {
        List<Integer> handled = new CopyOnWriteArrayList<>();
        // registered as BaseParticleScreen registers its listener; it keeps the packets it is handed
        GameApp.getInstance().getRenderer().addHandler(new BaseRequestListener() {
            @Override
            public void execute(Packet pack) {
                handled.add(pack.getMethodId());
            }

            @Override
            public boolean shouldRelease() {
                return false;
            }
        });
        GameController controller = session.controller();

        // onLevelUp is also an event's id (GameApp.onPacket): the reply to a level reset is the request's
        session.account().getState().setLevel(Player.getMaxLevel());
        controller.claimLevelUp();
        assertEquals(Player.getResetLevel(), session.player().getLevel());

        // an error reply: a car the player does not have
        try {
            controller.sellCar(12345);
            fail("sold a car the player does not have");
        } catch (GameException e) {
            assertTrue(e.getMessage().startsWith("CAR_NOT_FOUND"));
        }

        // a push
        Connection connection = session.servers().getGameService().findConnection(session.player().getId());
        connection.push(connection.getCodec().createWithMethodId(RpcCommand.onShutdown.getId()));
        session.until(() -> handled.contains(RpcCommand.onShutdown.getId()));

        assertEquals(List.of(RpcCommand.sellCar.getId(), RpcCommand.onShutdown.getId()), handled);
    }

    /**
     * A refused request reaches the screen once, with its key: a blocking request's caller shows
     * what it throws; a listener's error is the screen's (BaseStage.onPacket), and applyPlayer
     * still gives the listener its key.
     */
    @Test
    public void aRefusedRequestIsShownOnceWithItsKey() throws Exception {
        TestStage stage = TestStage.create();
        // registered as BaseParticleScreen registers its screen
        GameApp.getInstance().getRenderer().addHandler(new ThreadSafeListener(stage));
        GameController controller = session.controller();

        // as ShopStage.selectOwnedCar sells a car
        session.onRenderThread(() -> {
            try {
                controller.sellCar(12345);
            } catch (GameException e) {
                stage.showBattleError(e);
            }
        });
        Session.Reply reply = session.reply(controller::applyPlayer);
        session.onRenderThread(() -> controller.buyCar(54321, 0, reply));
        try {
            reply.await();
            fail("a car that is not for sale was sold");
        } catch (GameException e) {
            assertEquals("CAR_NOT_FOUND [54321]", e.getMessage());
        }
        session.onRenderThread(() -> { }); // after the screen's handler

        assertEquals(List.of("CAR_NOT_FOUND [12345]", "CAR_NOT_FOUND [54321]"),
                stage.getErrors().stream().map(Exception::getMessage).collect(Collectors.toList()));
    }
}
