package app.stage;

import app.game.core.GuardedTask;
import app.guild.ClanNames;
import i.b.c.controller.GameController;
import net.ixvevel.Packet;
import testkit.Session;
import testkit.TestStage;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** H3: the region control map: a clan chooses its region. */
public class RegionsStageTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void choosingARegionPutsTheClanThere() throws Exception {
        // the price of a clan (UpgradeTable.resetPrice)
        session.account().earn(app.messages.WalletProto.WalletMessage.newBuilder().setMoney(50000).setGold(2000).build());
        GameController controller = session.controller();
        Session.Reply created = session.reply(packet -> { });
        session.onRenderThread(() -> controller.joinClan(ClanNames.fromName("Riders"), created));
        created.await();
        TestStage stage = TestStage.create();

        // as RegionsStage.onSelectRegionEvent calls it
        session.onRenderThread(() -> controller.selectRegion(3, new GuardedTask(stage) {
            @Override
            public void execute2(Packet pack) {
                owner.hideOverlay();
            }
        }));
        stage.await();

        assertTrue(stage.getErrors().isEmpty());
        assertEquals(3, session.game().getSession().getRegionId());
    }
}
