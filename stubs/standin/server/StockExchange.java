package standin.server;

import app.messages.CarProtos2.BaseStockSlotProto;
import app.messages.FilterProtos.InventoryData;
import app.messages.FilterProtos.ItemGrant;
import app.messages.HeaderInfo.Detail;
import app.messages.HeaderInfo.EntryListMsg;
import app.messages.HeaderInfo.FilterMsg;
import app.messages.HeaderInfo.OrderBookMsg;
import app.messages.HeaderInfo.OrderEntryMsg;
import app.messages.HeaderInfo.OrderListMsg;
import app.messages.HeaderInfo.OrderMsg;
import app.messages.HeaderInfo.OrderSlotMsg;
import app.messages.HeaderInfo.SlotIdMsg;
import app.messages.HeaderInfo.SlotIndexMsg;
import app.messages.HeaderInfo.StockSlotMsg;
import app.messages.ItemTypes.ItemType;
import app.messages.Options.SessionStateMessage;
import app.messages.WalletProto.WalletMessage;
import app.rpc.RpcCommand;
import net.ixvevel.Packet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

/**
 * Part of the stand-in for the game's servers, which are not rebuilt: the stock exchange. Its slots are
 * the database's (link_records: a currency, an item type and level); the players' orders are kept in the
 * slots' books. As the client names the sides (TradeSideLabel: an ask bought, a bid sold; the buy dialog's
 * ask), a buy order is an ask (createAsk) and pays its price times its quantity when it is placed, a sell
 * order a bid (createBid) and gives up its items; a buy and a sell order of one slot trade as soon as the
 * buy order's price reaches the sell order's, at the buy order's price. Each deal goes into the player's exchange store (the items bought, or the money for the
 * items sold, or the money of a buy order recalled; a sell order recalled gives its items back), whose size the
 * player's settings carry, and which the store's CONSUME moves into the player; the trades make a slot's price and candles and each player's history,
 * whose deals the player may remove and restore.
 */
class StockExchange {

    /** The requests this service answers (and CONSUME, through consume). */
    static final RpcCommand[] COMMANDS = {RpcCommand.getStockMarketSlots, RpcCommand.getStockMarketSlot,
            RpcCommand.getStockMarketGraphic, RpcCommand.createBid, RpcCommand.createAsk, RpcCommand.getStockAsks,
            RpcCommand.getStockBids, RpcCommand.getStockHistory, RpcCommand.getStockUserStore, RpcCommand.cancelAsk,
            RpcCommand.cancelBid, RpcCommand.removeStockHistoryForUser, RpcCommand.restoreStockHistoryForUser};

    private static final int PAGE_SIZE = 20;
    private static final OrderMsg.OrderType BUY = OrderMsg.OrderType.ASK;
    private static final OrderMsg.OrderType SELL = OrderMsg.OrderType.BID;

    private final GameService service;
    /** Orders still open, in the order they were placed. */
    private final List<OrderMsg.Builder> open = new ArrayList<>();
    /** Each trade as both its players' history sees it (status OLD), newest last. */
    private final List<OrderMsg> history = new ArrayList<>();
    private final Map<Long, List<Detail>> stores = new HashMap<>();
    /** The deals of the history each player removed (by order id). */
    private final Map<Long, Set<String>> removed = new HashMap<>();
    private long nextOrder = 1;

    StockExchange(GameService service) {
        this.service = service;
    }

    synchronized void handle(Request r, PlayerAccount p) throws IOException {
        Packet in = r.getPacket();
        switch (r.getCommand()) {
            case getStockMarketSlots:
                // I page, B(FilterMsg) / B(SlotIndexMsg)
                in.readInt();
                FilterMsg filter = FilterMsg.parseFrom(in.readBytes());
                SlotIndexMsg.Builder index = SlotIndexMsg.newBuilder();
                for (BaseStockSlotProto slot : service.getDatabase().getSettings().getLinkRecords().getItemsList()) {
                    if ((!filter.hasTier() || filter.getTier().equals(slot.getSlotId().getTier()))
                            && (!filter.hasKey() || filter.getKey().equals("any") || filter.getKey().equals(category(slot.getSlotId().getSlotType())))) {
                        index.addSlots(slot(slot.getSlotId()));
                    }
                }
                r.ok(index.setTotalCount(index.getSlotsCount()).build());
                break;
            case getStockMarketSlot:
                r.ok(slot(SlotIdMsg.parseFrom(in.readBytes())));
                break;
            case getStockMarketGraphic:
                graphic(r, SlotIdMsg.parseFrom(in.readBytes()), in.readInt(), in.readInt(), in.readInt());
                break;
            case createBid:
            case createAsk:
                place(r, p, r.getCommand() == RpcCommand.createAsk ? BUY : SELL,
                        SlotIdMsg.parseFrom(in.readBytes()), in.readInt(), in.readInt());
                break;
            case getStockHistory:
                List<OrderMsg> deals = new ArrayList<>(history);
                deals.removeIf(deal -> removed.getOrDefault(p.getId(), Set.of()).contains(deal.getObjectId()));
                page(r, deals, p, in.readInt());
                break;
            case removeStockHistoryForUser:
            case restoreStockHistoryForUser:
                // S order id, I order type; no reply
                Set<String> hidden = removed.computeIfAbsent(p.getId(), id -> new TreeSet<>());
                if (r.getCommand() == RpcCommand.removeStockHistoryForUser) {
                    hidden.add(in.readString());
                } else {
                    hidden.remove(in.readString());
                }
                break;
            case cancelAsk:
            case cancelBid:
                recall(r, p, SlotIdMsg.parseFrom(in.readBytes()), in.readString());
                break;
            case getStockUserStore:
                r.ok(EntryListMsg.newBuilder().addAllEntries(store(p)).build());
                break;
            default:
                // getStockAsks, getStockBids: I page / the player's open orders of that side
                OrderMsg.OrderType side = r.getCommand() == RpcCommand.getStockAsks ? OrderMsg.OrderType.ASK : OrderMsg.OrderType.BID;
                List<OrderMsg> orders = new ArrayList<>();
                for (OrderMsg.Builder order : open) {
                    if (order.getType() == side) {
                        orders.add(order.build());
                    }
                }
                page(r, orders, p, in.readInt());
                break;
        }
    }

    /** CONSUME: the store's deals go into the player (pushed as onStockUpdateUserStore); the reply is what they were. */
    synchronized void consume(Request r, PlayerAccount p) {
        InventoryData.Builder items = InventoryData.newBuilder();
        WalletMessage.Builder money = WalletMessage.newBuilder();
        for (Detail deal : store(p)) {
            if (deal.getState() != Detail.Kind.BUY) {
                WalletMessage paid = cost(deal.getCode(), (long) deal.getRank() * deal.getCount());
                money.setMoney(money.getMoney() + paid.getMoney()).setGold(money.getGold() + paid.getGold());
                p.earn(paid);
            } else {
                items.addItems(p.addItem(deal.getType(), deal.getLevel(), deal.getCount()));
            }
        }
        stores.remove(p.getId());
        countStore(p.getId());
        r.ok(SessionStateMessage.newBuilder().setLaps(items).setRemaining(money).build());
        PlayerEvents.push(r.getConnection(), RpcCommand.onStockUpdateUserStore, packet -> packet.writeBytes(p.toBytes()));
    }

    /**
     * B(SlotIdMsg), S order id; no reply: the player's open order is taken off the book; a buy order's money
     * goes into the store (ASK_CANCEL), a sell order's items back to the player (pushed as onStockUpdateUserStore).
     */
    private void recall(Request r, PlayerAccount p, SlotIdMsg id, String orderId) {
        for (OrderMsg.Builder order : open) {
            if (order.getObjectId().equals(orderId) && order.getUserId() == p.getId() && sameSlot(id, order)) {
                open.remove(order);
                if (order.getType() == BUY) {
                    store(p).add(Detail.newBuilder().setState(Detail.Kind.ASK_CANCEL).setTimestamp(System.currentTimeMillis())
                            .setCount(order.getCount()).setRank(order.getPrice()).setType(order.getProductType())
                            .setLevel(order.getBaseId()).setCode(order.getCurrency()).build());
                    countStore(p.getId());
                } else {
                    p.addItem(order.getProductType(), order.getBaseId(), order.getCount());
                    PlayerEvents.push(r.getConnection(), RpcCommand.onStockUpdateUserStore, packet -> packet.writeBytes(p.toBytes()));
                }
                return;
            }
        }
    }

    private List<Detail> store(PlayerAccount p) {
        return stores.computeIfAbsent(p.getId(), id -> new ArrayList<>());
    }

    /** The player's settings hold the number of deals in the store (stock_market_store_size, the garage's counter). */
    private void countStore(long playerId) {
        service.findPlayer(playerId).getState().setStockMarketStoreSize(stores.getOrDefault(playerId, List.of()).size());
    }

    /** The market screen's tab (Category's label) that lists a slot of the item type. */
    private static String category(ItemType type) {
        if (type == ItemType.IT_LOOTBOX) {
            return "lootbox";
        }
        if (type == ItemType.IT_BLUEPRINT_GENERIC) {
            return "upgrade";
        }
        return type.name().endsWith("_SWAP") ? "swap" : "parts";
    }

    private static boolean sameSlot(SlotIdMsg slot, OrderMsg.Builder order) {
        return slot.getTier().equals(order.getCurrency()) && slot.getSlotType() == order.getProductType()
                && slot.getBidId() == order.getBaseId();
    }

    /** The slot as it trades now: the last price, the counts to buy and to sell, the best sell and buy prices. */
    private StockSlotMsg slot(SlotIdMsg id) {
        StockSlotMsg.Builder slot = StockSlotMsg.newBuilder().setSlotId(id);
        for (OrderMsg trade : history) {
            if (trade.getType() == BUY && sameSlot(id, trade.toBuilder())) {
                slot.setCurrentPrice(trade.getPrice());
            }
        }
        for (OrderMsg.Builder order : open) {
            if (!sameSlot(id, order)) {
                continue;
            }
            if (order.getType() == BUY) {
                slot.setAskCount(slot.getAskCount() + order.getCount());
                slot.setMaxCount(Math.max(slot.getMaxCount(), order.getPrice()));
            } else {
                slot.setBidCount(slot.getBidCount() + order.getCount());
                if (slot.getMinCount() == 0 || order.getPrice() < slot.getMinCount()) {
                    slot.setMinCount(order.getPrice());
                }
            }
        }
        if (slot.getMinCount() == 0) {
            slot.setMinCount(slot.getCurrentPrice());
        }
        if (slot.getMaxCount() == 0) {
            slot.setMaxCount(slot.getCurrentPrice());
        }
        return slot.build();
    }

    /**
     * B(SlotIdMsg), I minutes a candle, I candles, I orders / B(OrderListMsg): the candles, oldest first (low
     * as base id, high as owner id, open as count, close as price, the count traded as remaining), then
     * B(OrderBookMsg): the best asks and bids.
     */
    private void graphic(Request r, SlotIdMsg id, int minutes, int points, int orders) {
        long width = TimeUnit.MINUTES.toMillis(Math.max(minutes, 1));
        long start = System.currentTimeMillis() - width * points;
        OrderEntryMsg.Builder[] candles = new OrderEntryMsg.Builder[points];
        for (int i = 0; i < points; i++) {
            candles[i] = OrderEntryMsg.newBuilder().setOrder(i);
        }
        for (OrderMsg trade : history) {
            int i = (int) ((trade.getTime() - start) / width);
            if (trade.getType() != BUY || !sameSlot(id, trade.toBuilder()) || i < 0 || i >= points) {
                continue;
            }
            OrderEntryMsg.Builder candle = candles[i];
            if (candle.getRemaining() == 0) {
                candle.setCount(trade.getPrice()).setBaseId(trade.getPrice()).setOwnerId(trade.getPrice());
            }
            candle.setPrice(trade.getPrice()).setRemaining(candle.getRemaining() + trade.getCount())
                    .setBaseId(Math.min(candle.getBaseId(), trade.getPrice()))
                    .setOwnerId(Math.max(candle.getOwnerId(), trade.getPrice()));
        }
        OrderListMsg.Builder list = OrderListMsg.newBuilder();
        for (OrderEntryMsg.Builder candle : candles) {
            list.addOrders(candle);
        }
        OrderBookMsg.Builder book = OrderBookMsg.newBuilder();
        List<OrderMsg.Builder> sorted = new ArrayList<>(open);
        sorted.sort(Comparator.comparingInt(OrderMsg.Builder::getPrice));
        for (OrderMsg.Builder order : sorted) {
            if (sameSlot(id, order) && order.getType() == SELL && book.getBidsCount() < orders) {
                book.addBids(order);
            }
        }
        for (int i = sorted.size() - 1; i >= 0; i--) {
            if (sameSlot(id, sorted.get(i)) && sorted.get(i).getType() == BUY && book.getAsksCount() < orders) {
                book.addAsks(sorted.get(i));
            }
        }
        Packet reply = r.reply();
        reply.writeBytes(list.build().toByteArray());
        reply.writeBytes(book.build().toByteArray());
        r.send(reply);
    }

    /** B(SlotIdMsg), I price, I quantity / B(player): the bid's money or the ask's items are taken, then it trades. */
    private void place(Request r, PlayerAccount p, OrderMsg.OrderType type, SlotIdMsg id, int price, int count) {
        boolean listed = false;
        for (BaseStockSlotProto slot : service.getDatabase().getSettings().getLinkRecords().getItemsList()) {
            listed |= slot.getSlotId().equals(id);
        }
        if (!listed || price < 1 || count < 1) {
            r.fail("STOCK_MARKET_SLOT_NOT_FOUND");
            return;
        }
        if (type == BUY) {
            WalletMessage total = cost(id.getTier(), (long) price * count);
            if ((long) price * count > Integer.MAX_VALUE || !p.canPay(total)) {
                r.fail("NOT_ENOUGHT_MONEY");
                return;
            }
            p.pay(total);
        } else if (!takeItems(p, id.getSlotType(), id.getBidId(), count)) {
            r.fail("NOT_ENOUGH_ITEMS");
            return;
        }
        OrderMsg.Builder order = OrderMsg.newBuilder().setType(type).setObjectId(String.valueOf(nextOrder++))
                .setUserId(p.getId()).setCurrency(id.getTier()).setCount(count).setPrice(price)
                .setProductType(id.getSlotType()).setBaseId(id.getBidId()).setTime(System.currentTimeMillis());
        open.add(order);
        match(order);
        answerPlayer(r, p);
    }

    /** Trades the new order with the open orders of the other side, the best price first, while the prices meet. */
    private void match(OrderMsg.Builder order) {
        boolean buying = order.getType() == BUY;
        while (order.getCount() > 0) {
            OrderMsg.Builder best = null;
            for (OrderMsg.Builder other : open) {
                if (other.getType() != order.getType() && other.getCurrency().equals(order.getCurrency())
                        && other.getProductType() == order.getProductType() && other.getBaseId() == order.getBaseId()
                        && (buying ? other.getPrice() <= order.getPrice() : other.getPrice() >= order.getPrice())
                        && (best == null || (buying ? other.getPrice() < best.getPrice() : other.getPrice() > best.getPrice()))) {
                    best = other;
                }
            }
            if (best == null) {
                return;
            }
            OrderMsg.Builder buyer = buying ? order : best;
            OrderMsg.Builder seller = buying ? best : order;
            int count = Math.min(order.getCount(), best.getCount());
            long now = System.currentTimeMillis();
            for (OrderMsg.Builder side : new OrderMsg.Builder[] {buyer, seller}) {
                history.add(side.clone().setObjectId(String.valueOf(nextOrder++)).setCount(count).setPrice(buyer.getPrice())
                        .setTime(now).setStatus(OrderMsg.OrderStatus.OLD).build());
                side.setCount(side.getCount() - count);
                if (side.getCount() == 0) {
                    open.remove(side);
                }
            }
            Detail.Builder deal = Detail.newBuilder().setTimestamp(now).setCount(count).setRank(buyer.getPrice())
                    .setType(order.getProductType()).setLevel(order.getBaseId()).setCode(order.getCurrency());
            stores.computeIfAbsent(buyer.getUserId(), id -> new ArrayList<>()).add(deal.setState(Detail.Kind.BUY).build());
            stores.computeIfAbsent(seller.getUserId(), id -> new ArrayList<>()).add(deal.setState(Detail.Kind.SELL).build());
            countStore(buyer.getUserId());
            countStore(seller.getUserId());
        }
    }

    /** I page / B(OrderSlotMsg): the player's orders of that page, the page as total count, the page size as sequence. */
    private static void page(Request r, List<OrderMsg> orders, PlayerAccount p, int page) {
        OrderSlotMsg.Builder list = OrderSlotMsg.newBuilder().setTotalCount(page).setSequence(PAGE_SIZE);
        int skip = Math.max(page - 1, 0) * PAGE_SIZE;
        for (OrderMsg order : orders) {
            if (order.getUserId() == p.getId() && skip-- <= 0 && list.getItemsCount() < PAGE_SIZE) {
                list.addItems(order);
            }
        }
        r.ok(list.build());
    }

    /** Takes count of the item type and level from the player's stacks, or nothing when they hold fewer. */
    private static boolean takeItems(PlayerAccount p, ItemType type, int level, int count) {
        List<ItemGrant> stacks = p.findItems(type, level);
        int held = 0;
        for (ItemGrant stack : stacks) {
            held += Math.max(stack.getCount(), 1);
        }
        if (held < count) {
            return false;
        }
        for (ItemGrant stack : stacks) {
            int taken = Math.min(count, Math.max(stack.getCount(), 1));
            p.removeItem(stack.getKey(), taken);
            count -= taken;
        }
        return true;
    }

    /** An amount in the slot's currency ("b1" gold, else money). */
    private static WalletMessage cost(String tier, long amount) {
        int value = (int) Math.min(amount, Integer.MAX_VALUE);
        return "b1".equals(tier) ? WalletMessage.newBuilder().setGold(value).build() : WalletMessage.newBuilder().setMoney(value).build();
    }

    private static void answerPlayer(Request r, PlayerAccount p) {
        Packet reply = r.reply();
        reply.writeBytes(p.toBytes());
        r.send(reply);
    }
}
