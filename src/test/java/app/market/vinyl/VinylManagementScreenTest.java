package app.market.vinyl;

import app.filter.state.values.FilterValueMap;
import app.game.core.GuardedTask;
import app.messages.PaintProto.PaintItemProto;
import i.b.c.controller.GameController;
import net.ixvevel.Packet;
import testkit.Session;
import testkit.TestStage;
import vinyl.market.VinylItem;
import vinyl.market.VinylMarketPage;

import org.junit.Rule;
import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

/** F5: the player's own vinyls page lists the paints the player saved, with the player as author. */
public class VinylManagementScreenTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void theOwnVinylsPageListsTheSavedPaintByItsAuthor() throws Exception {
        // a paint the player saved earlier, in the library the server keeps
        session.account().getState().getUserCarPaintsBuilder().getContainersBuilder(0).addPaintIds(7)
                .addPaints(PaintItemProto.newBuilder().setPaintId(7).setName("stripes").setCarId(1));
        GameController controller = session.controller();
        TestStage stage = TestStage.create();
        AtomicReference<VinylMarketPage> shown = new AtomicReference<>();

        // the first page of the player's own vinyls, as VinylManagementScreen.requestPage loads it
        session.onRenderThread(() -> controller.requestVinyls(-1, 0, new FilterValueMap(), new GuardedTask(stage) {
            @Override
            public void execute2(Packet packet) {
                shown.set(controller.toMarketPage(packet));
                stage.done();
            }
        }));
        stage.await();

        VinylMarketPage page = shown.get();
        assertEquals(1, page.getTotal());
        VinylItem vinyl = page.getItemsSorted().iterator().next();
        assertEquals(7, vinyl.getPaintId());
        assertEquals(session.player().getId(), vinyl.getAuthorId());
        assertEquals(1, page.getBlock(7).getCarId());
    }
}
