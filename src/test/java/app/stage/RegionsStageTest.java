/*
 * One test walks a clan through the region screen's calls against a live session. It joins a clan,
 * selects region 3, reads the map's region data, and fetches the tops for regions 3 and 4 and the
 * clan top. It then puts a RegionMapGrid on a RegionsStage, drops the connection, refreshes,
 * reconnects, refreshes again and polls panel 3's private data. Every controller call runs through
 * session.onRenderThread, and the test blocks on a TestStage or Session.Reply until the server
 * answers. The listing helper appends each top to one shared list, so the order of the calls fixes
 * which index holds which top.
 */
package app.stage;

import app.clan.member.MemberRoster;
import app.clan.member.MemberState;
import app.game.core.GuardedTask;
import app.guild.ClanNames;
import app.messages.WalletProto.WalletMessage;
import app.region.map.RegionMapGrid;
import app.region.map.RegionPanel;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import i.b.c.controller.GameController;
import net.ixvevel.Packet;
import testkit.CityMap;
import testkit.Session;
import testkit.TestStage;

import org.junit.Rule;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The region control map (RegionsMapScreen, RegionsStage), from the city map's regions building. */
public class RegionsStageTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void aClanChoosesItsRegionAndTheMapAndTheTopsShowItThere() throws Exception {
        // the price of a clan (UpgradeTable.resetPrice)
        session.account().earn(WalletMessage.newBuilder().setMoney(50000).setGold(2000).build());
        // The controller is used only inside onRenderThread lambdas, and the test thread waits on
        // the matching await.
        GameController controller = session.controller();
        // The empty handler leaves the reply only to signal completion, so await returns once the
        // join is answered or fails.
        Session.Reply created = session.reply(packet -> { });
        session.onRenderThread(() -> controller.joinClan(ClanNames.fromName("Riders"), created));
        created.await();
        // The clan's id is captured once here and compared against every later view of the clan.
        long clanId = session.game().getClan().getId();

        // a region panel's select button (RegionsStage.onSelectRegionEvent)
        TestStage stage = TestStage.create();
        // Each GuardedTask is bound to the stage the test then awaits, and its success handler
        // ends with owner.hideOverlay().
        session.onRenderThread(() -> controller.selectRegion(3, new GuardedTask(stage) {
            @Override
            public void onSuccess(Packet pack) {
                owner.hideOverlay();
            }
        }));
        stage.await();
        // An empty error list shows that the selection reached onSuccess rather than failing into
        // the stage.
        assertTrue(stage.getErrors().isEmpty());
        assertEquals(3, session.game().getClan().getRegionId());

        // the map's regions (RegionMapGrid.requestMapRefresh): region 3 is the clan's
        List<Array<MemberState>> regions = new ArrayList<>();
        // A fresh TestStage per request lets each await track only its own reply.
        TestStage map = TestStage.create();
        session.onRenderThread(() -> controller.requestRegionData(new GuardedTask(map) {
            @Override
            public void onSuccess(Packet packet) {
                // The list is filled on the render thread and read only after map.await returns.
                regions.add(controller.readMembers(packet));
                owner.hideOverlay();
            }
        }));
        map.await();
        // Exactly one member entry comes back: the clan's, whose level reads as the chosen region
        // 3.
        assertEquals(1, regions.get(0).size);
        assertEquals(3, regions.get(0).get(0).getLevel());
        assertEquals(clanId, regions.get(0).get(0).getClan().getId());

        // the region's top (a panel's update-top button, RegionsStage.onGetRegionTopEvent) and the clans' top
        List<List<MemberRoster>> tops = new ArrayList<>();
        TestStage top = TestStage.create();
        // The three requests are awaited one after another, so tops holds region 3 at index 0,
        // region 4 at 1 and the clan top at 2.
        session.onRenderThread(() -> controller.getRegionTop(3, listing(top, tops)));
        top.await();
        TestStage otherRegion = TestStage.create();
        session.onRenderThread(() -> controller.getRegionTop(4, listing(otherRegion, tops)));
        otherRegion.await();
        TestStage clanTop = TestStage.create();
        session.onRenderThread(() -> controller.getClanTop(listing(clanTop, tops)));
        clanTop.await();
        assertEquals("Riders", tops.get(0).get(0).getClan().getName());
        // Region 4 has no clans because the clan chose region 3.
        assertTrue(tops.get(1).isEmpty());
        assertEquals(clanId, tops.get(2).get(0).getClan().getId());

        // the map shown again (RegionsScreen.resetMap) after its first request was lost with the connection asks again,
        // and region 3's panel shows the clan
        RegionsStage regionsStage = CityMap.allocate(RegionsStage.class);
        // The holder list lets the render-thread lambda hand the grid it creates to later lambdas.
        List<RegionMapGrid> grid = new ArrayList<>();
        session.onRenderThread(() -> {
            CityMap.useGameAssets(session.game()).loadAsset("i18n/base_strings", I18NBundle.class);
            CityMap.setUpStage(regionsStage);
            grid.add(new RegionMapGrid(20, 4, true));
            regionsStage.addActor(grid.get(0));
            // The disconnect is requested here, and the until on the next line waits for it, so
            // the first refresh goes out with no connection.
            session.game().getRenderer().disconnect();
        });
        session.until(() -> !session.game().getRenderer().isConnected());
        session.onRenderThread(() -> grid.get(0).requestMapRefresh());
        // The second refresh, after the reconnect, is the one expected to fill the panel.
        session.reconnect();
        session.onRenderThread(() -> grid.get(0).requestMapRefresh());
        // regionData is private to RegionPanel, so the test reads it by reflection.
        Field data = RegionPanel.class.getDeclaredField("regionData");
        data.setAccessible(true);
        // The refresh is answered asynchronously, so the test polls until panel 3 holds data
        // before checking the clan.
        session.until(() -> data.get(grid.get(0).findRegionPanel(3)) != null);
        assertEquals(clanId, ((MemberState) data.get(grid.get(0).findRegionPanel(3))).getClan().getId());
    }

    private GuardedTask listing(TestStage stage, List<List<MemberRoster>> into) {
        return new GuardedTask(stage) {
            @Override
            public void onSuccess(Packet packet) {
                into.add(session.controller().handleGetRegionTop(packet));
                owner.hideOverlay();
            }
        };
    }
}
