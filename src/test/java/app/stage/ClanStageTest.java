package app.stage;

import app.error.GameException;
import app.game.core.GuardedTask;
import app.guild.Clan;
import app.guild.ClanNames;
import i.b.c.controller.GameController;
import net.ixvevel.Packet;
import testkit.Session;
import testkit.TestStage;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/** H2: create a clan. */
public class ClanStageTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void creatingAClanMakesThePlayerItsLeader() throws Exception {
        // the price of a clan (UpgradeTable.resetPrice)
        session.account().earn(app.messages.WalletProto.WalletMessage.newBuilder().setMoney(50000).setGold(2000).build());
        GameController controller = session.controller();
        TestStage stage = TestStage.create();
        Clan[] shown = new Clan[1];

        // as ClanStage's create panel calls it with the name typed in
        ClanNames names = ClanNames.fromName("Night Riders!");
        session.onRenderThread(() -> controller.joinClan(names, new GuardedTask(stage) {
            @Override
            public void execute2(Packet packet) {
                owner.hideOverlay();
                shown[0] = controller.parseClan(packet);
            }
        }));
        stage.await();

        assertNotNull(shown[0]);
        Clan clan = session.game().getSession();
        assertEquals("Night Riders", clan.getNames().getName());
        assertEquals("NIGHT", clan.getNames().getTag());
        assertEquals(session.player().getId(), clan.getLeader().getId());
    }

    /** The clan name rule of the create panel (ClanNames.fromName). */
    @Test
    public void clanNamesAreCleanedCutAndRejectedWhenNothingIsLeft() throws Exception {
        ClanNames longName = ClanNames.fromName("  Twenty one letters long  ");
        assertEquals("Twenty one letters l", longName.getName());
        assertEquals("TWENT", longName.getTag());
        assertEquals("ABCD", ClanNames.fromName("ab-cd").getTag());
        try {
            ClanNames.fromName("!!! ***");
            fail("a name of symbols only was taken");
        } catch (GameException e) {
            assertEquals("CLAN_INVALID_NAME", e.getMessage());
        }
    }
}
