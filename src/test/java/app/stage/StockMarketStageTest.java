package app.stage;

import app.ColorPalette;
import app.chat.counter.CurrencyType;
import app.error.GameException;
import app.inventory.ItemStack;
import app.market2.Category;
import app.market2.EntryHolder;
import app.market2.MarketFilter;
import app.market2.OrderView;
import app.market2.Period;
import app.market2.StockMarketSlot;
import app.market2.StockMarketSlotId;
import app.messages.HeaderInfo.Detail;
import app.messages.HeaderInfo.StockSlotMsg;
import app.messages.ItemTypes.ItemType;
import app.rpc.RpcCommand;
import app.screen2.StockExchangeScreen;
import i.b.c.r0.b1.variants.Variant;
import net.ixvevel.Packet;
import stockmarket.api.QuoteResult;
import stockmarket.api.Response;
import stockmarket.api.StockSeries;
import stockmarket.api.impl.StockMarketApiImpl;
import ui.stockmarket.order.SellOrderDialog;
import testkit.CityMap;
import testkit.Session;
import testkit.TestStage;

import org.junit.Rule;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The map's stock exchange: a slot of the blueprints tab with another player's sell order, a buy
 * order from the screen that trades with it, the slot's order book and candle, the deal in the player's
 * store and CONSUME; a buy order beyond the player's money is refused.
 */
public class StockMarketStageTest {

    @Rule
    public final Session session = new Session();

    @Test
    public void aBuyOrderTradesWithAnotherPlayersSellOrderAndTheDealReachesThePlayer() throws Exception {
        assertTrue(CityMap.tap(session, new Variant.MarketEvent()) instanceof StockExchangeScreen);
        TestStage stage = TestStage.create();
        StockMarketApiImpl service = new StockMarketApiImpl(stage);
        StockMarketSlotId slot = new StockMarketSlotId(CurrencyType.SILVER, ItemType.IT_BLUEPRINT_GENERIC, 1);
        Session.Other seller = session.logInOther();
        // another player's sell order (a bid, as sendSell writes it): 3 blueprints at 100
        Packet sell = seller.create(RpcCommand.createBid);
        sell.writeBytes(slot.toProto().toByteArray());
        sell.writeInt(100);
        sell.writeInt(3);
        seller.send(sell, reply -> { });
        List<Response> replies = new ArrayList<>();

        // the blueprints tab (ShopPanel: the category's label is the filter's key)
        session.onRenderThread(() -> service.loadOrderBook(new MarketFilter().setKey(Category.BLUEPRINTS.getLabel()), 0, reply(replies, stage)));
        stage.await();
        Collection<StockMarketSlot> slots = ((stockmarket.api.OrderBook) replies.get(0).getData()).getOrders();
        StockMarketSlot offered = slots.stream().filter(s -> s.getSlotId().equals(slot)).findFirst().get();
        assertEquals(2, slots.size());
        assertEquals(3, offered.getBidCount());
        assertEquals(100, offered.getMinCount());

        // StockMarketStage's buy dialog: price, then quantity
        int money = session.player().getStorage().getMoney();
        session.onRenderThread(() -> service.buyStock(slot, 120, 2, replies::add));
        assertEquals(money - 240, session.player().getStorage().getMoney());

        // the slot's chart: a sell order of 1 left, the last candle traded 2 at 120
        session.onRenderThread(() -> service.loadChart(slot, Period.PERIOD_24, reply(replies, stage)));
        stage.await();
        StockSeries series = (StockSeries) replies.get(2).getData();
        assertEquals(1, series.getSummary().getBids().get(0).getCount());
        OrderView candle = series.getEntries().get(series.getEntries().size() - 1);
        assertEquals(2, candle.getRemaining());
        assertEquals(120, candle.getPrice());

        // the user store (StockMarketInventoryClickedEvent), then its CONSUME
        session.onRenderThread(() -> service.loadWatchlist(reply(replies, stage)));
        stage.await();
        EntryHolder deals = ((QuoteResult) replies.get(3).getData()).getQuote();
        assertEquals(1, deals.getEntries().size());
        assertEquals(Detail.Kind.BUY, deals.<app.market2.SlotSnapshot>getEntries().get(0).getStatus());
        session.onRenderThread(() -> service.loadPortfolio(reply(replies, stage)));
        stage.await();
        session.until(() -> session.player().getInventory().<ItemStack>findAllByTypeLevel(ItemType.IT_BLUEPRINT_GENERIC, 1)
                .stream().mapToInt(ItemStack::getCount).sum() == 82);

        session.onRenderThread(() -> service.buyStock(slot, money, 1, replies::add));
        assertEquals(5, replies.size());
        assertEquals("NOT_ENOUGHT_MONEY", ((GameException) stage.getErrors().get(0)).getMessage());
    }

    /** The buy dialog for a slot offered above the player's money: its send button shows disabled. */
    @Test
    public void theBuyDialogBeyondThePlayersMoneyShowsItsSendButtonDisabled() throws Exception {
        StockMarketSlotId slot = new StockMarketSlotId(CurrencyType.SILVER, ItemType.IT_BLUEPRINT_GENERIC, 1);
        int money = session.player().getStorage().getMoney();
        session.onRenderThread(() -> {
            CityMap.useGameAssets(session.game());
            // as StockMarketStage.openBuyPanel opens it
            SellOrderDialog dialog = new SellOrderDialog();
            dialog.setItem(new StockMarketSlot(StockSlotMsg.newBuilder().setSlotId(slot.toProto()).setMinCount(money + 1).build()));
            dialog.setQuantity(1);
            dialog.updateTotals();
            assertTrue(dialog.getRightButton().isDisabled());
            assertEquals(ColorPalette.paletteColor031, dialog.getRightButton().getLabel().getStyle().fontColor);
        });
    }

    private static <T> app.util.Callbacks.Callback<Response<T>> reply(List<Response> replies, TestStage stage) {
        return response -> {
            replies.add(response);
            stage.done();
        };
    }
}
