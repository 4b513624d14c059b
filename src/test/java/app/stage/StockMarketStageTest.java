package app.stage;

import app.chat.counter.CurrencyType;
import app.error.GameException;
import app.market2.StockMarketSlotId;
import app.messages.ItemTypes.ItemType;
import stockmarket.api.Response;
import stockmarket.api.impl.StockMarketApiImpl;
import testkit.Session;
import testkit.TestStage;

import org.junit.Rule;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** F4: the stock exchange: a buy order placed from the order dialog. */
public class StockMarketStageTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void aBuyOrderTakesItsPriceTimesItsQuantityAndOneBeyondTheFundsIsRefused() throws Exception {
        TestStage stage = TestStage.create();
        StockMarketApiImpl service = new StockMarketApiImpl(stage);
        StockMarketSlotId slot = new StockMarketSlotId(CurrencyType.SILVER, ItemType.IT_LOOTBOX, 1);
        int money = session.player().getStorage().getMoney();
        List<Response> answers = new ArrayList<>();

        // as StockMarketStage's buy dialog confirms: price, then quantity
        session.onRenderThread(() -> service.buyStock(slot, 200, 3, answers::add));
        assertEquals(1, answers.size());
        assertTrue(answers.get(0).isReady());
        assertEquals(money - 600, session.player().getStorage().getMoney());

        session.onRenderThread(() -> service.buyStock(slot, 200, 1000, answers::add));
        assertEquals(1, answers.size());
        assertEquals("NOT_ENOUGHT_MONEY", ((GameException) stage.getErrors().get(0)).getMessage());
        assertEquals(money - 600, session.player().getStorage().getMoney());
    }
}
