package app.stage;

import app.game.core.GuardedTask;
import app.messages.CarProtos2.MarketSlotStateProto;
import app.messages.ItemTypes.ItemType;
import app.messages.MarketProtos.SlotId;
import app.net.market.MarketListing;
import app.net.market.MarketOrderBook;
import app.net.market.MarketSlotId;
import app.net.market.MarketSlotState;
import app.registry.LegacyKeyIndex;
import i.b.c.controller.GameController;
import market.trade.BuyAction;
import net.ixvevel.Packet;
import testkit.Session;
import testkit.TestStage;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;

/** F3: the market's buy tab lists the lots on sale, and loading it trades nothing. */
public class MarketStageTest {

    @Rule
    public final Session session = new Session();

    @After
    public void dropTheSlotCatalogue() throws Exception {
        catalogue().set(null, null);
    }

    @Test
    public void theBuyTabListsTheLotOnSaleAndLoadingItTradesNothing() throws Exception {
        // The market's slot catalogue (LegacyKeyIndex, which every listing is resolved in) has no
        // loader in the program and no table in the game database: the test holds the one slot the
        // stand-in sells, as a loaded catalogue would.
        SlotId slot = SlotId.newBuilder().setMarketId(1).setSlotType(ItemType.IT_DISK).setBlockId(1).build();
        MarketSlotState state = new MarketSlotState();
        state.readFrom(MarketSlotStateProto.newBuilder().setSlotId(slot).setLevel(1).build());
        HashMap<MarketSlotId, MarketSlotState> slots = new HashMap<>();
        slots.put(state.getSlotId(), state);
        catalogue().set(null, slots);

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
        assertEquals(ItemType.IT_DISK, lot.getSlotStatus());
        assertEquals(3, lot.getCountValue());
        assertEquals(500, lot.getPriceValue().getMoney());
        assertEquals(money, session.player().getStorage().getMoney());
    }

    private static Field catalogue() throws NoSuchFieldException {
        Field field = LegacyKeyIndex.class.getDeclaredField("valuesByKey");
        field.setAccessible(true);
        return field;
    }
}
