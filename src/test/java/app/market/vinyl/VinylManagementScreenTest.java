package app.market.vinyl;

import app.filter.options.FilterRegistry;
import app.filter.state.values.FilterValueMap;
import app.game.core.GuardedTask;
import app.messages.CarProtos2.FilterId;
import app.messages.PaintProto.PaintItemProto;
import i.b.c.controller.GameController;
import net.ixvevel.Packet;
import testkit.Session;
import testkit.TestStage;
import vinyl.market.VinylEntry;
import vinyl.market.VinylItem;
import vinyl.market.VinylMarketPage;

import org.junit.Rule;
import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

/** The player's saved paint put on sale is listed under Lots, by the player, until the player revokes it. */
public class VinylManagementScreenTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void aSavedPaintPutOnSaleIsListedUnderLotsUntilRevoked() throws Exception {
        // a paint the player saved earlier, in the library the server keeps
        session.account().getState().getUserCarPaintsBuilder().getContainersBuilder(0).addPaintIds(7)
                .addPaints(PaintItemProto.newBuilder().setPaintId(7).setName("stripes").setCarId(1));
        GameController controller = session.controller();

        // the Sell tab's sell (VinylMarketStage.onVinylSell): a lot of the player's on the common block
        Session.Reply placed = session.reply(controller::applyPlayer);
        session.onRenderThread(() -> controller.sellVinyl(new VinylEntry().setId(7), placed));
        placed.await();
        assertEquals(1, session.player().getVinylMarketInfo().getPending());
        VinylMarketPage lots = lots();
        assertEquals(1, lots.getItemsSorted().size());
        VinylItem vinyl = lots.getItemsSorted().iterator().next();
        assertEquals(7, vinyl.getPaintId());
        assertEquals(session.player().getId(), vinyl.getAuthorId());
        assertEquals(1, lots.getBlock(7).getCarId());

        // the lot's revoke (VinylMarketStage.onVinylMarketRevoke): it leaves Lots and gives its place back
        Session.Reply revoked = session.reply(controller::applyPlayer);
        session.onRenderThread(() -> controller.revokeVinyl(7, revoked));
        revoked.await();
        assertEquals(0, lots().getItemsSorted().size());
        assertEquals(0, session.player().getVinylMarketInfo().getPending());
    }

    /** The first page of the player's own lots, as VinylManagementScreen.requestPage loads it with its filter. */
    private VinylMarketPage lots() throws Exception {
        FilterValueMap filter = new FilterValueMap();
        filter.addValue(FilterRegistry.idOf(FilterId.VINYL_FILTER_MY), FilterRegistry.myOptions.defaultId());
        TestStage stage = TestStage.create();
        AtomicReference<VinylMarketPage> shown = new AtomicReference<>();
        session.onRenderThread(() -> session.controller().requestVinyls(-1, 0, filter, new GuardedTask(stage) {
            @Override
            public void onSuccess(Packet packet) {
                shown.set(session.controller().toMarketPage(packet));
                stage.done();
            }
        }));
        stage.await();
        return shown.get();
    }
}
