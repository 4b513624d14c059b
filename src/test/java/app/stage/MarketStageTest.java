package app.stage;

import app.AssetFileResolver;
import app.GameApp;
import app.GameAssets;
import app.assets.FontLoader;
import app.game.core.GuardedTask;
import app.market.ui.CategoryList;
import app.messages.ItemTypes.ItemType;
import app.net.market.MarketFilter;
import app.net.market.MarketListing;
import app.net.market.MarketOrderBook;
import app.registry.LegacyGroupIndex;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import i.b.c.controller.GameController;
import market.trade.BuyAction;
import market.trade.MarketAction;
import market.trade.RecallAction;
import market.trade.SellAction;
import app.error.GameException;
import app.inventory.ItemKey2;
import app.messages.WalletProto.WalletMessage;
import app.net.market.MarketItemDetail;
import app.net.market.MarketItemStats;
import java.util.ArrayList;
import java.util.List;
import mobi.briderix.sr.desktop.DesktopFiles;
import net.ixvevel.Packet;
import testkit.CityMap;
import testkit.Session;
import lobby.net.messages.BuyUpgradesClickedEvent;
import lobby.net.messages.InfoButtonClickedEvent;
import ui.blueprint.BlueprintMarketScreen;
import testkit.TestStage;

import org.junit.Rule;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The market's tabs buy, place and recall lots and its chart shows the trades; its category list. */
public class MarketStageTest {

    @Rule
    public final Session session = new Session();


    @Test
    public void twoDisksAreBoughtOnePlacedAndRecalledTheChartShowsTheTradesAndALotTooDearIsRefused() throws Exception {
        // the blueprint screen's BUY UPGRADES (its market link) opens the market
        session.chooseFirstCar(1);
        assertTrue(CityMap.post(session, CityMap.allocate(BlueprintMarketScreen.class), new BuyUpgradesClickedEvent(), () -> { })
                instanceof app.screen2.MarketScreen);
        GameController controller = session.controller();
        int money = session.player().getStorage().getMoney();
        TestStage stage = TestStage.create();

        // MarketStage.refreshMarket on the buy tab with no category filter: the market table's three disks
        MarketListing lot = list(stage, new BuyAction(stage)).values().iterator().next();
        assertEquals(ItemType.IT_DISK, lot.getSlotStatus());
        assertEquals(1, lot.getSlots().getLevel());
        assertEquals(400, lot.getPriceValue().getMoney());
        assertEquals(3, lot.getCountValue());

        // as BuyAction.runTrade buys two at the lot's price
        int[] count = new int[1];
        Session.Reply bought = session.reply(packet -> count[0] = controller.readSpent(packet));
        session.onRenderThread(() -> controller.submitBuy(lot.getSlots().getSlotId(), lot.getPriceValue(), 2, bought));
        bought.await();
        assertEquals(2, count[0]);
        assertEquals(money - 800, session.player().getStorage().getMoney());
        assertEquals(2, session.player().getInventory().countItems(ItemType.IT_DISK, 1));

        // as SellAction.runSell places one from the sell tab's listing: the commission taken, the item leaves
        MarketListing held = list(stage, new SellAction(stage)).values().iterator().next();
        assertEquals(2, held.getCountValue());
        Session.Reply placed = session.reply(packet -> {
            for (MarketItemDetail item : controller.readSoldItems(packet)) {
                session.player().getInventory().takeItem(new ItemKey2(item.getSlotStatus(), item.getSlotType(), item.getExpiry()), 1);
            }
        });
        session.onRenderThread(() -> controller.submitSell(held.getSlots().getSlotId(), held.getPriceValue(), 1, placed));
        placed.await();
        assertEquals(money - 800 - 400, session.player().getStorage().getMoney());
        assertEquals(1, session.player().getInventory().countItems(ItemType.IT_DISK, 1));

        // the lots tab lists it and RecallAction.runRecall takes it back
        MarketListing mine = list(stage, new RecallAction(stage)).values().iterator().next();
        assertEquals(1, mine.getCountValue());
        Session.Reply recalled = session.reply(packet -> count[0] = controller.readRecalled(packet));
        session.onRenderThread(() -> controller.recallItem(mine.getSlots().getSlotId(), 1, recalled));
        recalled.await();
        assertEquals(1, count[0]);
        assertEquals(2, session.player().getInventory().countItems(ItemType.IT_DISK, 1));
        assertTrue(list(stage, new RecallAction(stage)).values().isEmpty());

        // the chart (app.market.MarketScreen.loadMarket): the purchase and the lot placed, at their prices
        List<MarketItemStats> points = new ArrayList<>();
        Session.Reply history = session.reply(packet -> points.addAll(controller.parseMarketItems(packet)));
        session.onRenderThread(() -> controller.requestMarketItems(lot.getSlots().getSlotNumber(), 24, history));
        history.await();
        assertEquals(2, points.size());
        assertEquals(400, points.get(0).getPrice().getMoney());
        // the next item's chart (Disks 2, not traded) shows none of them
        MarketListing other = list(stage, new BuyAction(stage)).values().stream().filter(l -> l.getSlots().getSlotType() == 2).findFirst().get();
        Session.Reply none = session.reply(packet -> assertTrue(controller.parseMarketItems(packet).isEmpty()));
        session.onRenderThread(() -> controller.requestMarketItems(other.getSlots().getSlotNumber(), 24, none));
        none.await();

        // the one disk left of the cheapest lot, asked for at a price the player cannot pay
        session.account().pay(WalletMessage.newBuilder().setMoney(session.player().getStorage().getMoney() - 100).build());
        Session.Reply dear = session.reply(controller::readSpent);
        session.onRenderThread(() -> controller.submitBuy(lot.getSlots().getSlotId(), lot.getPriceValue(), 1, dear));
        try {
            dear.await();
            fail("bought");
        } catch (GameException e) {
            assertEquals("NOT_ENOUGHT_MONEY", e.getErrorKey());
        }
        assertEquals(1, list(stage, new BuyAction(stage)).values().iterator().next().getCountValue());
    }

    /** A tab's list as MarketStage.loadTask reads it. */
    private MarketOrderBook list(TestStage stage, MarketAction tab) throws Exception {
        AtomicReference<MarketOrderBook> shown = new AtomicReference<>();
        session.onRenderThread(() -> tab.submitTrade(-1, -1, new GuardedTask(stage) {
            @Override
            public void onSuccess(Packet packet) throws Exception {
                shown.set(session.controller().parseMarketOrderBook(packet));
                stage.done();
            }
        }));
        stage.await();
        return shown.get();
    }

    @Test
    public void theCategoryListShowsTheMarketsCategories() throws Exception {
        session.onRenderThread(() -> {
            // the assets as create() loads them, from the assets folder as the desktop start reads them;
            // the textures go to a GL that draws nothing
            Gdx.files = new DesktopFiles(new File("assets").getAbsoluteFile());
            Gdx.gl = Gdx.gl20 = (GL20) nothing(GL20.class);
            GameAssets assets = new GameAssets(new AssetFileResolver());
            GameAssets.setInstance(assets);
            Field resources = GameApp.class.getDeclaredField("resourceManager");
            resources.setAccessible(true);
            resources.set(session.game(), assets);
            assets.loadAssetWithParams("fonts/ubuntu-condensed.fnt", DistanceFieldFont.class, new FontLoader.FontParameters(4.5f));

            // MarketScreen's category column (app.market.ui.MarketScreen): the database's filters of the first slot,
            // by id; MarketStage.updateViewport selects the saved filter by its id
            CategoryList categories = new CategoryList();
            assertEquals(2, categories.getChildren().size);
            categories.selectByIds(new int[] {2, -1});
            assertFalse(((Button) categories.getChildren().get(0)).isChecked());
            assertTrue(((Button) categories.getChildren().get(1)).isChecked());
        });
        MarketFilter disks = LegacyGroupIndex.findGroup(2);
        assertEquals(1, disks.getSortOrder());
        assertFalse(disks.isEmpty());
        assertTrue(LegacyGroupIndex.findGroup(1).isEmpty());
    }

    /** The top bar's INFO (InfoButtonClickedEvent) shows the market's help and hides it again. */
    @Test
    public void theInfoButtonTogglesTheMarketsHelp() throws Exception {
        session.onRenderThread(() -> {
            GameAssets assets = CityMap.useAssetsFolder();
            for (String font : new String[] {"ubuntu-condensed", "ubuntu-regular", "ubuntu-medium", "rubik-medium", "rubik-regular"}) {
                assets.loadAssetWithParams("fonts/" + font + ".fnt", DistanceFieldFont.class, new FontLoader.FontParameters(4.5f));
            }
            assets.loadAsset("shaders/round_angles.glsl", ShaderProgram.class);
            // the market's list, subscribed as MarketStage subscribes it
            app.market.ui.MarketScreen market = new app.market.ui.MarketScreen(null);
            session.game().getEventBus().subscribe(market);
            try {
                session.game().getEventBus().post(new InfoButtonClickedEvent()).now();
                assertTrue(market.isHelpVisible());
                session.game().getEventBus().post(new InfoButtonClickedEvent()).now();
                // to the end of its fade
                for (int frame = 0; frame < 10; frame++) {
                    market.act(1);
                }
                assertFalse(market.isHelpVisible());
            } finally {
                session.game().getEventBus().unsubscribe(market);
            }
        });
    }

    private static Object nothing(Class<?> type) {
        return Proxy.newProxyInstance(MarketStageTest.class.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> {
                    Class<?> result = method.getReturnType();
                    if (result == String.class) {
                        return "";
                    }
                    return result.isPrimitive() && result != void.class ? Array.get(Array.newInstance(result, 1), 0) : null;
                });
    }
}
