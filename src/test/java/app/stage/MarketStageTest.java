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
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import i.b.c.controller.GameController;
import market.trade.BuyAction;
import mobi.briderix.sr.desktop.DesktopFiles;
import net.ixvevel.Packet;
import testkit.Session;
import testkit.TestStage;

import org.junit.After;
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

/** F3: the market's buy tab lists the lots on sale, and loading it trades nothing; its category list. */
public class MarketStageTest {

    @Rule
    public final Session session = new Session();

    private Files files;

    @After
    public void tearDown() {
        if (files != null) {
            Gdx.gl = Gdx.gl20 = null;
            GameAssets.setInstance(null);
            Gdx.files = files;
        }
    }

    @Test
    public void theBuyTabListsTheLotOnSaleAndLoadingItTradesNothing() throws Exception {
        GameController controller = session.controller();
        int money = session.player().getStorage().getMoney();
        TestStage stage = TestStage.create();
        AtomicReference<MarketOrderBook> shown = new AtomicReference<>();

        // MarketStage.refreshMarket on the buy tab with no category filter, read as its loadTask does
        session.onRenderThread(() -> new BuyAction(stage).submitTrade(-1, -1, new GuardedTask(stage) {
            @Override
            public void execute2(Packet packet) throws Exception {
                shown.set(controller.parseMarketOrderBook(packet));
                stage.done();
            }
        }));
        stage.await();

        assertEquals(1, shown.get().values().size());
        MarketListing lot = shown.get().values().iterator().next();
        // the lot's slot, as the market table of the game database holds it
        assertEquals(ItemType.IT_DISK, lot.getSlotStatus());
        assertEquals(1, lot.getSlots().getLevel());
        assertEquals(400, lot.getPriceInfo().getMoney());
        assertEquals(money, session.player().getStorage().getMoney());
    }

    @Test
    public void theCategoryListShowsTheMarketsCategories() throws Exception {
        session.onRenderThread(() -> {
            // the assets as create() loads them, from the assets folder as the desktop start reads them;
            // the textures go to a GL that draws nothing
            files = Gdx.files;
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
