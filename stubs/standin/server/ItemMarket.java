package standin.server;

import app.messages.CarProtos2.MarketFilterProto;
import app.messages.CarProtos2.MarketSlotStateProto;
import app.messages.CarProtos2.VehicleStatsProto;
import app.messages.FilterProtos.ItemGrant;
import app.messages.MarketProtos.ItemDetail;
import app.messages.MarketProtos.ItemStats;
import app.messages.MarketProtos.Listing;
import app.messages.MarketProtos.OrderBook;
import app.messages.MarketProtos.SlotId;
import app.messages.WalletProto.WalletMessage;
import app.rpc.RpcCommand;
import net.ixvevel.Packet;

import com.google.protobuf.Descriptors.FieldDescriptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the game's servers, which are not rebuilt: the item market. It keeps the
 * lots on sale: at the start two stand-in sellers offer each slot of the database's market table at
 * the item's catalog price (the second a quarter dearer), then the players' own lots. The market
 * lists each slot once, at its lowest price with the count offered at that price; a purchase takes
 * from the cheapest lots at or below the price asked, pays their sellers and gives the buyer the items;
 * a lot placed takes the items and the commission the sale window shows (the market item's price each)
 * and can be recalled. Each purchase and each lot placed is a point of the price history of its
 * market, which trades one item.
 */
class ItemMarket {

    /** The requests this service answers. */
    static final RpcCommand[] COMMANDS = {RpcCommand.getMarket, RpcCommand.getInventoryMarket,
            RpcCommand.getMyLotsInMarket, RpcCommand.buyInMarket, RpcCommand.sellInMarket,
            RpcCommand.recallFromMarket, RpcCommand.getHistory};

    /** The stand-in sellers' ids (no player has an id below 1) and the counts they offer of each slot. */
    private static final long[] SELLERS = {-1, -2};
    private static final int[] SELLER_COUNTS = {3, 2};

    /** The points of a market's price history kept. */
    private static final int HISTORY_SIZE = 24;

    private static final class Lot {
        final long seller;
        final SlotId slot;
        final WalletMessage price;
        int count;

        Lot(long seller, SlotId slot, WalletMessage price, int count) {
            this.seller = seller;
            this.slot = slot;
            this.price = price;
            this.count = count;
        }
    }

    private final GameService game;
    private final List<Lot> lots = new ArrayList<>();
    private final Map<Integer, List<ItemStats>> history = new HashMap<>();

    ItemMarket(GameService game) {
        this.game = game;
        for (int i = 0; i < SELLERS.length; i++) {
            for (MarketSlotStateProto slot : game.getDatabase().getSettings().getMarket().getSlotsList()) {
                WalletMessage price = catalogPrice(slot.getSlotId());
                lots.add(new Lot(SELLERS[i], slot.getSlotId(), times(price, 4 + i, 4), SELLER_COUNTS[i]));
            }
        }
    }

    void handle(Request r, PlayerAccount p) throws IOException {
        Packet in = r.getPacket();
        int first = in.readInt();
        int second = in.readInt();
        switch (r.getCommand()) {
            case getMarket:
                r.ok(book(p, first, second, false));
                break;
            case getMyLotsInMarket:
                r.ok(book(p, first, second, true));
                break;
            case getInventoryMarket:
                r.ok(inventory(p, first, second));
                break;
            case getHistory:
                history(r, first, second);
                break;
            case buyInMarket:
                buy(r, p, second, SlotId.parseFrom(in.readBytes()), WalletMessage.parseFrom(in.readBytes()));
                break;
            case sellInMarket:
                sell(r, p, second, SlotId.parseFrom(in.readBytes()), WalletMessage.parseFrom(in.readBytes()));
                break;
            default:
                recall(r, p, second, SlotId.parseFrom(in.readBytes()));
                break;
        }
    }

    /** The lots on sale by others (or the player's own), a listing a slot: its lowest price and the count at it. */
    private synchronized OrderBook book(PlayerAccount p, int first, int second, boolean own) {
        Map<SlotId, Listing.Builder> listings = new LinkedHashMap<>();
        for (Lot lot : lots) {
            if (lot.count <= 0 || (lot.seller == p.getId()) != own || !shown(lot.slot, first, second)) {
                continue;
            }
            Listing.Builder listing = listings.get(lot.slot);
            if (listing == null || cheaper(lot.price, listing.getPrice())) {
                listings.put(lot.slot, Listing.newBuilder().setSlotId(lot.slot).setPrice(lot.price).setCount(lot.count).setActive(true));
            } else if (listing.getPrice().equals(lot.price)) {
                listing.setCount(listing.getCount() + lot.count);
            }
        }
        OrderBook.Builder book = OrderBook.newBuilder();
        listings.values().forEach(book::addListings);
        return book.build();
    }

    /** What the player can place: the inventory's items of the market's slots, counted a slot, at the catalog price. */
    private OrderBook inventory(PlayerAccount p, int first, int second) {
        Map<SlotId, Listing.Builder> listings = new LinkedHashMap<>();
        synchronized (p) {
            for (ItemGrant item : p.getState().getInventory().getItemsList()) {
                SlotId slot = slot(item);
                if (slot != null && shown(slot, first, second)) {
                    Listing.Builder listing = listings.computeIfAbsent(slot, s -> Listing.newBuilder().setSlotId(s).setPrice(catalogPrice(s)));
                    listing.setCount(listing.getCount() + Math.max(item.getCount(), 1));
                }
            }
        }
        OrderBook.Builder book = OrderBook.newBuilder();
        listings.values().forEach(book::addListings);
        return book.build();
    }

    /** I market id, I points / I n, n × B(ItemStats): the last points of the market's history. */
    private synchronized void history(Request r, int marketId, int count) {
        List<ItemStats> points = history.getOrDefault(marketId, new ArrayList<>());
        points = points.subList(Math.max(0, points.size() - count), points.size());
        Packet reply = r.reply();
        reply.writeInt(points.size());
        for (ItemStats point : points) {
            reply.writeBytes(point.toByteArray());
        }
        r.send(reply);
    }

    /** I -1, I count, B(SlotId), B(price) / P, I the count bought. */
    private void buy(Request r, PlayerAccount p, int count, SlotId slot, WalletMessage price) {
        List<Lot> taken = new ArrayList<>();
        WalletMessage cost = WalletMessage.getDefaultInstance();
        int bought = 0;
        synchronized (this) {
            List<Lot> offered = new ArrayList<>();
            for (Lot lot : lots) {
                if (lot.slot.equals(slot) && lot.seller != p.getId() && lot.count > 0 && !cheaper(price, lot.price)) {
                    offered.add(lot);
                }
            }
            offered.sort((a, b) -> cheaper(a.price, b.price) ? -1 : cheaper(b.price, a.price) ? 1 : 0);
            for (Lot lot : offered) {
                int n = Math.min(count - bought, lot.count);
                if (n > 0) {
                    cost = plus(cost, times(lot.price, n, 1));
                    bought += n;
                    taken.add(lot);
                }
            }
            synchronized (p) {
                if (!p.canPay(cost)) {
                    r.fail("NOT_ENOUGHT_MONEY");
                    return;
                }
                p.pay(cost);
                if (bought > 0) {
                    p.addItem(slot.getSlotType(), slot.getBlockId(), bought);
                }
            }
            int left = bought;
            for (Lot lot : taken) {
                int n = Math.min(left, lot.count);
                lot.count -= n;
                left -= n;
                PlayerAccount seller = game.findPlayer(lot.seller);
                if (seller != null) {
                    seller.earn(times(lot.price, n, 1));
                }
            }
            lots.removeIf(lot -> lot.count <= 0);
            if (bought > 0) {
                record(slot, ItemStats.newBuilder().setPrice(taken.get(0).price).setStock(bought));
            }
        }
        Packet reply = r.reply();
        reply.writeBytes(p.toBytes());
        reply.writeInt(bought);
        r.send(reply);
    }

    /**
     * I -1, I count, B(SlotId), B(price) / P (its inventory left out: the client takes the items
     * itself, SellAction), I n, n × B(ItemDetail): each unit placed, with its item's id (expiry).
     */
    private void sell(Request r, PlayerAccount p, int count, SlotId slot, WalletMessage price) {
        MarketSlotStateProto market = marketSlot(slot);
        VehicleStatsProto item = marketItem(slot.getMarketId());
        WalletMessage commission = times(market != null && market.hasPrice() ? market.getPrice()
                : item == null ? WalletMessage.getDefaultInstance() : item.getExtraStats(), count, 1);
        List<ItemDetail> placed = new ArrayList<>();
        synchronized (p) {
            List<ItemGrant> stacks = p.findItems(slot.getSlotType(), slot.getBlockId());
            int held = 0;
            for (ItemGrant stack : stacks) {
                held += Math.max(stack.getCount(), 1);
            }
            if (market == null || count <= 0 || held < count) {
                r.fail("NOT_ENOUGH_ITEMS");
                return;
            }
            if (!p.canPay(commission)) {
                r.fail("NOT_ENOUGHT_MONEY");
                return;
            }
            p.pay(commission);
            for (ItemGrant stack : stacks) {
                for (int i = Math.max(stack.getCount(), 1); i > 0 && placed.size() < count; i--) {
                    p.removeItem(stack.getKey(), 1);
                    placed.add(ItemDetail.newBuilder().setSlotId(slot).setPrice(price).setExpiry(stack.getKey().getId()).build());
                }
            }
        }
        synchronized (this) {
            lots.add(new Lot(p.getId(), slot, price, count));
            record(slot, ItemStats.newBuilder().setPrice(price).setSlot(count));
        }
        Packet reply = r.reply();
        reply.writeBytes(p.getState().build().toBuilder().clearInventory().build().toByteArray());
        reply.writeInt(placed.size());
        for (ItemDetail detail : placed) {
            reply.writeBytes(detail.toByteArray());
        }
        r.send(reply);
    }

    /** I -1, I count, B(SlotId) / P, I the count recalled: the player's own lots of the slot, back to the inventory. */
    private void recall(Request r, PlayerAccount p, int count, SlotId slot) {
        int recalled = 0;
        synchronized (this) {
            for (Lot lot : lots) {
                if (lot.seller == p.getId() && lot.slot.equals(slot)) {
                    int n = Math.min(count - recalled, lot.count);
                    lot.count -= n;
                    recalled += n;
                }
            }
            lots.removeIf(lot -> lot.count <= 0);
        }
        if (recalled > 0) {
            p.addItem(slot.getSlotType(), slot.getBlockId(), recalled);
        }
        Packet reply = r.reply();
        reply.writeBytes(p.toBytes());
        reply.writeInt(recalled);
        r.send(reply);
    }

    private void record(SlotId slot, ItemStats.Builder point) {
        List<ItemStats> points = history.computeIfAbsent(slot.getMarketId(), id -> new ArrayList<>());
        points.add(point.setItemId(slot.getBlockId()).build());
        if (points.size() > HISTORY_SIZE) {
            points.remove(0);
        }
    }

    /** A filter of the market screen (-1 none): a slot is shown when its type is one of the filter's types. */
    private boolean shown(SlotId slot, int first, int second) {
        for (MarketFilterProto filter : game.getDatabase().getSettings().getMarket().getFiltersList()) {
            if ((filter.getId() == first || filter.getId() == second) && filter.getTypesCount() > 0
                    && !filter.getTypesList().contains(slot.getSlotType())) {
                return false;
            }
        }
        return true;
    }

    private MarketSlotStateProto marketSlot(SlotId slot) {
        for (MarketSlotStateProto s : game.getDatabase().getSettings().getMarket().getSlotsList()) {
            if (s.getSlotId().equals(slot)) {
                return s;
            }
        }
        return null;
    }

    private VehicleStatsProto marketItem(int marketId) {
        for (VehicleStatsProto item : game.getDatabase().getSettings().getMarket().getItemsList()) {
            if (item.getId() == marketId) {
                return item;
            }
        }
        return null;
    }

    private WalletMessage catalogPrice(SlotId slot) {
        app.messages.CarProtos2.ItemData item = game.getDatabase().findItem(slot.getSlotType(), slot.getBlockId());
        return item == null ? WalletMessage.getDefaultInstance() : item.getPrice();
    }

    /** The market's slot of the item's type and level (each item is traded in a market of its own), or null. */
    private SlotId slot(ItemGrant item) {
        for (MarketSlotStateProto s : game.getDatabase().getSettings().getMarket().getSlotsList()) {
            if (s.getSlotId().getSlotType() == item.getKey().getType() && s.getSlotId().getBlockId() == item.getKey().getVariant()) {
                return s.getSlotId();
            }
        }
        return null;
    }

    /** True when a costs less than b: its first amount that differs is smaller. */
    private static boolean cheaper(WalletMessage a, WalletMessage b) {
        for (FieldDescriptor field : WalletMessage.getDescriptor().getFields()) {
            int x = (Integer) a.getField(field);
            int y = (Integer) b.getField(field);
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    private static WalletMessage times(WalletMessage price, int factor, int divisor) {
        WalletMessage.Builder result = WalletMessage.newBuilder();
        for (FieldDescriptor field : WalletMessage.getDescriptor().getFields()) {
            int value = (Integer) price.getField(field);
            if (value != 0) {
                result.setField(field, (int) ((long) value * factor / divisor));
            }
        }
        return result.build();
    }

    private static WalletMessage plus(WalletMessage a, WalletMessage b) {
        WalletMessage.Builder result = a.toBuilder();
        for (FieldDescriptor field : WalletMessage.getDescriptor().getFields()) {
            int value = (Integer) b.getField(field);
            if (value != 0) {
                result.setField(field, (Integer) a.getField(field) + value);
            }
        }
        return result.build();
    }
}
