package app.stage;

import app.market2.EntryHolder;
import app.race.state.SessionState;
import stockmarket.api.QuoteResult;
import stockmarket.api.Response;
import stockmarket.api.impl.StockMarketApiImpl;
import testkit.Session;
import testkit.TestStage;

import org.junit.Rule;
import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** F4: the stock exchange's user inventory window (its deals, then CONSUME), as StockMarketStage opens it. */
public class StockMarketInventoryTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void aNewPlayersExchangeStoreHoldsNoDealsAndConsumingItGivesNothing() throws Exception {
        TestStage stage = TestStage.create();
        StockMarketApiImpl service = new StockMarketApiImpl(stage);
        AtomicReference<Response> deals = new AtomicReference<>();
        AtomicReference<Response> consumed = new AtomicReference<>();

        // StockMarketStage.onInventory: the InventoryWindow's deals (not the item market's lots)
        session.onRenderThread(() -> service.loadWatchlist(response -> {
            deals.set(response);
            stage.done();
        }));
        stage.await();
        assertTrue(deals.get().isReady());
        EntryHolder quote = ((QuoteResult) deals.get().getData()).getQuote();
        assertEquals(0, quote.getEntries().size());

        // the window's CONSUME (StockMarketStage.loadMarket)
        session.onRenderThread(() -> service.loadPortfolio(response -> {
            consumed.set(response);
            stage.done();
        }));
        stage.await();
        assertTrue(consumed.get().isReady());
        assertNotNull((SessionState) consumed.get().getData());
        assertEquals(0, stage.getErrors().size());
    }
}
