package app.stage;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import app.GameApp;
import app.GameAssets;
import app.asset.SharedAssets;
import app.assets.FontLoader;
import app.filter.state.values.FilterValueMap;
import app.game.core.GuardedTask;
import app.market.vinyl.VinylMarketScreen;
import app.messages.PaintProto.PaintItemProto;
import app.registry.SlotCache;
import app.rpc.RpcCommand;
import app.screen2.VinylScreen;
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
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static testkit.TestStage.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The map's vinyl market lists other sellers' vinyls, sells one once, and tells the player of a vinyl sold; its
 * menu's buttons post the events that open the market's pages (the help here).
 */
public class VinylMarketStageTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void aSellersVinylIsBoughtOnceAndThePlayersOwnVinylSoldIsPaid() throws Exception {
        assertTrue(CityMap.tap(session, new Variant.VinylMarketEvent()) instanceof VinylScreen);
        GameController controller = session.controller();
        int money = session.player().getStorage().getMoney();

        // the novelty and best pages, as VinylMarketScreen.requestLots loads them: a vinyl of a stand-in seller on each
        VinylItem vinyl = page(SlotCache.findEmptyId(), new FilterValueMap()).getItemsSorted().iterator().next();
        assertEquals(1, page(SlotCache.findOccupiedId(), new FilterValueMap()).getItemsSorted().size());
        assertEquals(500, vinyl.getPrice().getMoney());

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
        request.writeBytes(vinyl.getPrice().toProto().toByteArray());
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

    @Test
    public void theMarketsMenuHelpButtonShowsTheHelp() throws Exception {
        session.chooseFirstCar(1);
        VinylMarketStage market = CityMap.allocate(VinylMarketStage.class);
        boolean[] help = new boolean[2];
        // the stage's list and the menu its constructor lays on it (setupLayout), made where CityMap gives a GL; the
        // help button's tap posts the event itself (CityMap's own post goes to no one)
        CityMap.post(session, new Object(), new Object(), () -> {
            loadGameAssets();
            set(BaseStage.class, market, "subscribers", new Array<>());
            VinylMarketScreen list = new VinylMarketScreen(market);
            set(VinylMarketStage.class, market, "listPanel", list);
            Method setupLayout = VinylMarketStage.class.getDeclaredMethod("setupLayout");
            setupLayout.setAccessible(true);
            setupLayout.invoke(market);
            Stage screen = new Stage(new ScreenViewport(), new SpriteBatch());
            // shown as the stage's first window, full size
            list.setShown(true);
            list.setSize(2160, 1080);
            screen.addActor(list);
            screen.draw();
            help[0] = list.isHelpVisible();
            tap(screen, find(list, GameAssets.getInstance().getString("L_VINYL_MARKET_MENU_HELP")));
            help[1] = list.isHelpVisible();
        });
        assertFalse(help[0]);
        assertTrue(help[1]);
    }

    /** The game's fonts, shaders, atlases and click sound, as create() queues them (its scene data aside). */
    private void loadGameAssets() throws Exception {
        set(GameApp.class, session.game(), "resourceManager", GameAssets.getInstance());
        Method queue = GameApp.class.getDeclaredMethod("queueAllAssets");
        queue.setAccessible(true);
        queue.invoke(session.game());
        for (AssetDescriptor<?> asset : session.game().getAssets()) {
            if (!asset.fileName.startsWith("scene/")) {
                GameAssets.getInstance().loadDescriptor(asset);
            }
        }
        GameAssets.getInstance().loadDescriptor(SharedAssets.ubuntuFont());
        GameAssets.getInstance().loadDescriptor(SharedAssets.buttonClickSound());
        GameAssets.getInstance().finishLoading();
    }

    private static Actor find(Group group, String text) {
        for (Actor child : group.getChildren()) {
            if (child instanceof Label && ((Label) child).getText().toString().equals(text)) {
                return child;
            }
            Actor found = child instanceof Group ? find((Group) child, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void set(Class<?> owner, Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private VinylMarketPage page(int block, FilterValueMap filter) throws Exception {
        TestStage stage = TestStage.create();
        AtomicReference<VinylMarketPage> shown = new AtomicReference<>();
        session.onRenderThread(() -> session.controller().requestVinyls(block, 0, filter, new GuardedTask(stage) {
            @Override
            public void onSuccess(Packet packet) {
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
        session.onRenderThread(() -> session.controller().buyVinyl(vinyl.getPaintId(), vinyl.getPrice(), reply));
        reply.await();
        return bought[0];
    }
}
