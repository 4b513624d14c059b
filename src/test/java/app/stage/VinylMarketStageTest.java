package app.stage;

import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import app.GameApp;
import app.GameAssets;
import app.assets.FontLoader;
import app.filter.state.values.FilterValueMap;
import app.game.core.GuardedTask;
import app.messages.PaintProto.PaintItemProto;
import app.registry.SlotCache;
import app.rpc.RpcCommand;
import app.screen2.MailScreen;
import i.b.c.controller.GameController;
import i.b.c.r0.b1.variants.Variant;
import market.vinyl.filter.ui.VinylMarketFilterPanel;
import net.ixvevel.Packet;
import testkit.CityMap;
import testkit.Session;
import testkit.TestStage;
import vinyl.market.VinylEntry;
import vinyl.market.VinylItem;
import vinyl.market.VinylMarketPage;

import org.junit.Rule;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** F5: the map's vinyl market lists other sellers' vinyls, sells one once, and tells the player of a vinyl sold. */
public class VinylMarketStageTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void aSellersVinylIsBoughtOnceAndThePlayersOwnVinylSoldIsPaid() throws Exception {
        assertTrue(CityMap.tap(session, new Variant.VinylMarketEvent()) instanceof MailScreen);
        GameController controller = session.controller();
        int money = session.player().getStorage().getMoney();

        // the novelty and best pages, as VinylMarketScreen.requestLots loads them: a vinyl of a stand-in seller on each
        VinylItem vinyl = page(SlotCache.findEmptyId(), new FilterValueMap()).getItemsSorted().iterator().next();
        assertEquals(1, page(SlotCache.findOccupiedId(), new FilterValueMap()).getItemsSorted().size());
        assertEquals(500, vinyl.getVinylPaint().getMoney());

        // as VinylMarketStage.onVinylMarketBuy buys it at its block's price, then once more (refused: bought before)
        assertTrue(buy(vinyl));
        assertEquals(money - 500, session.player().getStorage().getMoney());
        assertFalse(buy(vinyl));
        assertEquals(money - 500, session.player().getStorage().getMoney());

        // a paint the player saved, put on sale (sellVinyl) and bought by another player: the sale is pushed
        session.account().getState().getUserCarPaintsBuilder().getContainersBuilder(0).addPaintIds(7)
                .addPaints(PaintItemProto.newBuilder().setPaintId(7).setCarId(1));
        Session.Reply placed = session.reply(controller::applyPlayer);
        session.onRenderThread(() -> controller.sellVinyl(new VinylEntry().setId(7), placed));
        placed.await();
        Session.Other buyer = session.logInOther();
        Packet request = buyer.create(RpcCommand.buyVinyl);
        request.writeLong(7);
        request.writeBytes(vinyl.getVinylPaint().toProto().toByteArray());
        buyer.send(request, packet -> { });
        session.until(() -> session.player().getStorage().getMoney() == money);
    }

    @Test
    public void theCurrentCarFilterKeepsOnlyThatCarsVinyls() throws Exception {
        session.chooseFirstCar(1);
        // beside the stand-in seller's vinyl of car 1, the player's paint of car 2 put on sale: both on the novelty page
        session.account().getState().getUserCarPaintsBuilder().getContainersBuilder(0).addPaintIds(7)
                .addPaints(PaintItemProto.newBuilder().setPaintId(7).setCarId(2));
        Session.Reply placed = session.reply(session.controller()::applyPlayer);
        session.onRenderThread(() -> session.controller().sellVinyl(new VinylEntry().setId(7), placed));
        placed.await();
        assertEquals(2, page(SlotCache.findEmptyId(), new FilterValueMap()).getItemsSorted().size());

        // the market's filter window (VinylMarketScreen's VinylFilterDialog): its current car button, then apply
        FilterValueMap filter = new FilterValueMap();
        CityMap.post(session, new Object(), new Object(), () -> {
            GameAssets assets = GameAssets.getInstance();
            Field resources = GameApp.class.getDeclaredField("resourceManager");
            resources.setAccessible(true);
            resources.set(session.game(), assets);
            for (String font : new String[] {"ubuntu-medium", "ubuntu-regular", "ubuntu-bold", "rubik-medium", "rubik-regular", "rubik-bold"}) {
                assets.loadAssetWithParams("fonts/" + font + ".fnt", DistanceFieldFont.class, new FontLoader.FontParameters(4.5f));
            }
            assets.loadAsset("atlas/Common.pack", TextureAtlas.class);
            assets.loadAsset("shaders/round_angles.glsl", ShaderProgram.class);
            VinylMarketFilterPanel panel = new VinylMarketFilterPanel(filter);
            panel.loadFilter();
            panel.save();
        });

        // the page with that filter (VinylMarketScreen.requestLots): the vinyl of car 1 alone
        VinylMarketPage filtered = page(SlotCache.findEmptyId(), filter);
        assertEquals(1, filtered.getItemsSorted().size());
        assertEquals(1, filtered.getItemsSorted().iterator().next().getCarId());
    }

    private VinylMarketPage page(int block, FilterValueMap filter) throws Exception {
        TestStage stage = TestStage.create();
        AtomicReference<VinylMarketPage> shown = new AtomicReference<>();
        session.onRenderThread(() -> session.controller().requestVinyls(block, 0, filter, new GuardedTask(stage) {
            @Override
            public void execute2(Packet packet) {
                shown.set(session.controller().toMarketPage(packet));
                stage.done();
            }
        }));
        stage.await();
        return shown.get();
    }

    private boolean buy(VinylItem vinyl) throws Exception {
        boolean[] bought = new boolean[1];
        Session.Reply reply = session.reply(packet -> bought[0] = session.controller().readBuyResult(packet));
        session.onRenderThread(() -> session.controller().buyVinyl(vinyl.getPaintId(), vinyl.getVinylPaint(), reply));
        reply.await();
        return bought[0];
    }
}
