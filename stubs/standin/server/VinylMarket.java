package standin.server;

import app.filter.options.FilterRegistry;
import app.game.net.proto.messages.VinylFilterProtos.FilterEntryProto;
import app.game.net.proto.messages.VinylFilterProtos.FilterValuesProto;
import app.messages.CarEvents.ContainerProto;
import app.messages.CarEvents.PaintEventKind;
import app.messages.CarProtos2.CarProto;
import app.messages.ClanInfoProto.ClanInfo;
import app.messages.PaintProto.PaintItemProto;
import app.messages.PaintProto.PaintSettingsProto;
import app.messages.VinylProtos.BodyDefinition;
import app.messages.VinylProtos.MarketPageProto;
import app.messages.VinylProtos.VinylEntryProto;
import app.messages.WalletProto.WalletMessage;
import app.paint.scene.PaintItem;
import app.rpc.RpcCommand;
import net.ixvevel.Packet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for the game's servers, which are not rebuilt: the vinyl market. It keeps the
 * vinyls on sale, each on a block of the database's vinyl market (its price): at the start two
 * stand-in sellers offer one each, a catalog car painted in another catalog car's colour, then the
 * vinyls the players put on sale from their saved paints (each player's lots on the first open block
 * counted in the player's vinyl market state, whose lot limit the sell window checks; a lot revoked
 * leaves the market and gives its place back). A page lists the vinyls that match the request's
 * filter, as the client's FilterRegistry reads it. A vinyl bought is paid at its block's price
 * to its seller, who is told (onVinylBought, the seller's player), and its paint goes to the buyer's
 * bought paints; a vinyl of the buyer's own, one bought before or one the buyer cannot pay is not
 * bought (the reply's result 0). A moderator marks a vinyl as the editors' choice; the fast rating
 * offers a player others' vinyls at random, each rated once.
 */
class VinylMarket {

    /** The requests this service answers. */
    static final RpcCommand[] COMMANDS = {RpcCommand.getMarketPage, RpcCommand.buyVinyl, RpcCommand.sellVinyl,
            RpcCommand.revokeVinyl, RpcCommand.setEditorsChoice, RpcCommand.removeEditorsChoice, RpcCommand.getRandomVinyls,
            RpcCommand.getRandomVinyl, RpcCommand.rateVinyl};

    private static final int STAND_IN_SELLERS = 2;

    private final GameService game;
    private final List<BodyDefinition.Builder> vinyls = new ArrayList<>();
    private final List<PaintItemProto> paints = new ArrayList<>();
    /** The vinyls each player rated (by player id), which the fast rating offers the player no more. */
    private final java.util.Map<Long, java.util.Set<Long>> rated = new java.util.HashMap<>();
    private final java.util.Random random = new java.util.Random();

    VinylMarket(GameService game) {
        this.game = game;
        List<app.messages.CatalogTables.CarMessage> cars = game.getDatabase().getCars();
        List<CarProto> blocks = game.getDatabase().getSettings().getSlotList().getPagesList();
        for (int i = 0; i < STAND_IN_SELLERS && i < cars.size() && !blocks.isEmpty(); i++) {
            int carId = cars.get(i).getBase().getKey().getLevel();
            int colour = cars.get((i + 1) % cars.size()).getPaintId();
            long seller = -1 - i;
            PaintItemProto paint = PaintItemProto.newBuilder().setPaintId(seller).setCarId(carId)
                    .setDetails(PaintSettingsProto.newBuilder().setColorA(colour).setColorB(colour).setColorC(colour).setColorD(colour)).build();
            add(ClanInfo.newBuilder().setPlayerId(seller).setName("Seller " + (i + 1)).build(), paint, blocks.get(i % blocks.size()).getCarId());
        }
    }

    void handle(Request r, PlayerAccount p) throws IOException {
        Packet in = r.getPacket();
        switch (r.getCommand()) {
            case getMarketPage:
                // I block id (-1: the player's own lots), I page, B(FilterValuesProto) / B(MarketPageProto)
                int owner = in.readInt();
                int page = in.readInt();
                r.ok(listing(p, owner, page, FilterValuesProto.parseFrom(in.readBytes())));
                break;
            case sellVinyl:
                sell(r, p, VinylEntryProto.parseFrom(in.readBytes()));
                break;
            case revokeVinyl: {
                // L paint id / P: the player's lot taken off the market
                long id = in.readLong();
                synchronized (this) {
                    int i = find(id);
                    if (i < 0 || vinyls.get(i).getAuthor().getPlayerId() != p.getId()) {
                        r.fail("ITEM_NOT_FOUND");
                        return;
                    }
                    vinyls.remove(i);
                    paints.remove(i);
                }
                countLots(p);
                Packet reply = r.reply();
                reply.writeBytes(p.toBytes());
                r.send(reply);
                break;
            }
            case setEditorsChoice:
            case removeEditorsChoice:
                // L paint id / empty: the vinyl marked (flagged) as the editors' choice, or no more
                change(r, in.readLong(), vinyl -> vinyl.setFlagged(r.getCommand() == RpcCommand.setEditorsChoice));
                break;
            case rateVinyl: {
                // L paint id, F rating / empty: the vinyl's rating the mean of its ratings, once a player
                long id = in.readLong();
                float rating = in.getBody().readFloat();
                if (!ratedBy(p).add(id)) {
                    r.fail("WRONG_PARAMS");
                    return;
                }
                change(r, id, vinyl -> vinyl.setRating((vinyl.getRating() * vinyl.getRateCount() + rating) / (vinyl.getRateCount() + 1))
                        .setRateCount(vinyl.getRateCount() + 1));
                break;
            }
            case getRandomVinyls: {
                // I count / B(SensorState): that many vinyls on sale, others' that the player has not rated
                app.messages.VinylProtos.SensorState.Builder lot = app.messages.VinylProtos.SensorState.newBuilder();
                for (int i : unrated(p, in.readInt())) {
                    lot.addItems(vinyls.get(i)).addBlocks(paints.get(i));
                }
                r.ok(lot.build());
                break;
            }
            case getRandomVinyl: {
                // empty / B(vinyl), B(its paint): the next of them
                List<Integer> next = unrated(p, 1);
                if (next.isEmpty()) {
                    r.fail("VINYL_NOT_FOUND");
                    return;
                }
                Packet reply = r.reply();
                reply.writeBytes(vinyls.get(next.get(0)).build().toByteArray());
                reply.writeBytes(paints.get(next.get(0)).toByteArray());
                r.send(reply);
                break;
            }
            default:
                long id = in.readLong();
                int bought = buy(p, id) ? 1 : 0;
                Packet reply = r.reply();
                reply.writeBytes(p.toBytes());
                reply.writeInt(bought);
                r.send(reply);
                break;
        }
    }

    /**
     * The vinyls on sale on the block (a negative block: the player's own lots, the management page),
     * newest first, those that match the filter, on one page (the first and last page 0, MarketPage's pager).
     */
    private MarketPageProto listing(PlayerAccount p, int blockId, int page, FilterValuesProto filter) {
        app.player.Player player = game.getDatabase().clientPlayer(p);
        MarketPageProto.Builder listing = MarketPageProto.newBuilder();
        synchronized (this) {
            for (int i = vinyls.size() - 1; i >= 0; i--) {
                BodyDefinition.Builder vinyl = vinyls.get(i);
                if ((blockId < 0 ? vinyl.getAuthor().getPlayerId() == p.getId() : vinyl.getBlockId() == blockId)
                        && matches(filter, vinyl, paints.get(i), player)) {
                    listing.addItems(vinyl).addBlocks(paints.get(i));
                }
            }
        }
        return listing.setPage(0).setPageSize(0).setTotal(page).build();
    }

    /**
     * Whether the vinyl matches every entry of the filter: one of the entry's values (an entry with none
     * matches any vinyl), each a position in the option list FilterRegistry gives the entry's id.
     */
    private static boolean matches(FilterValuesProto filter, BodyDefinition.Builder vinyl, PaintItemProto paint, app.player.Player player) {
        for (FilterEntryProto entry : filter.getEntriesList()) {
            boolean matched = entry.getValuesCount() == 0;
            for (long value : entry.getValuesList()) {
                matched |= matches(entry.getId(), value, vinyl, paint, player);
            }
            if (!matched) {
                return false;
            }
        }
        return true;
    }

    private static boolean matches(int filterId, long value, BodyDefinition.Builder vinyl, PaintItemProto paint, app.player.Player player) {
        switch (FilterRegistry.typeOf(filterId)) {
            case VINYL_FILTER_RATING:
                return vinyl.getRating() >= FilterRegistry.ratingOptions.get(value);
            case VINYL_FILTER_DOWNLOADS:
                return vinyl.getDownloadCount() >= FilterRegistry.downloadOptions.get(value);
            case VINYL_FILTER_TAGS:
                for (app.messages.CarProtos2.SlotProto tag : vinyl.getTags().getTagsList()) {
                    if (tag.getId() == FilterRegistry.tagOptions.get(value)) {
                        return true;
                    }
                }
                return false;
            case VINYL_FILTER_FAVOURITE:
                return player.getVinylMarketInfo().getIdSet().containsId(vinyl.getPaintId()) == FilterRegistry.favouriteOptions.get(value);
            case VINYL_FILTER_MY:
                return (vinyl.getAuthor().getPlayerId() == player.getId()) == FilterRegistry.myOptions.get(value);
            case VINYL_FILTER_EDITOR_CHOICE:
                return vinyl.getFlagged() == FilterRegistry.editorChoiceOptions.get(value);
            case VINYL_FILTER_USER_ID:
                return vinyl.getAuthor().getPlayerId() == value;
            case VINYL_FILTER_VINYL_ID:
                return vinyl.getPaintId() == value;
            default:
                // the car and the car class (and the paint's type and modified flag): the client's filter of the paint
                app.filter.Filter<PaintItem> paintFilter = FilterRegistry.create(filterId, value, player);
                return paintFilter == null || paintFilter.test(PaintItem.fromProto(paint));
        }
    }

    /** The first open block, where the players' lots go. */
    private int commonBlock() {
        for (CarProto block : game.getDatabase().getSettings().getSlotList().getPagesList()) {
            if (!block.getLocked()) {
                return block.getCarId();
            }
        }
        return 0;
    }

    /** The player's lots on the common block, into the player's vinyl market state. */
    private void countLots(PlayerAccount p) {
        int lots = 0;
        synchronized (this) {
            for (BodyDefinition.Builder vinyl : vinyls) {
                if (vinyl.getAuthor().getPlayerId() == p.getId() && vinyl.getBlockId() == commonBlock()) {
                    lots++;
                }
            }
        }
        synchronized (p) {
            p.getState().getUserVinylMarketInfoProtoBuilder().setVinylsInCommonBlock(lots);
        }
    }

    /** B(VinylEntryProto) / P: the player's saved paint goes on sale on the first open block, with its tags. */
    private void sell(Request r, PlayerAccount p, VinylEntryProto entry) {
        long paintId = entry.getId();
        PaintItemProto paint = null;
        synchronized (p) {
            for (ContainerProto container : p.getState().getUserCarPaints().getContainersList()) {
                for (PaintItemProto saved : container.getPaintsList()) {
                    if (saved.getPaintId() == paintId && container.getType() != PaintEventKind.PAINT_BOUGHT) {
                        paint = saved;
                    }
                }
            }
        }
        if (paint == null) {
            r.fail("ITEM_NOT_FOUND");
            return;
        }
        synchronized (this) {
            if (find(paintId) < 0) {
                add(p.getState().getInfo().toBuilder().setPlayerId(p.getId()).build(), paint, commonBlock());
                vinyls.get(vinyls.size() - 1).setTags(entry.getTags());
            }
        }
        countLots(p);
        Packet reply = r.reply();
        reply.writeBytes(p.toBytes());
        r.send(reply);
    }

    private boolean buy(PlayerAccount p, long paintId) {
        BodyDefinition vinyl;
        PaintItemProto paint;
        synchronized (this) {
            int i = find(paintId);
            if (i < 0) {
                return false;
            }
            vinyl = vinyls.get(i).build();
            paint = paints.get(i);
        }
        WalletMessage price = WalletMessage.getDefaultInstance();
        for (CarProto block : game.getDatabase().getSettings().getSlotList().getPagesList()) {
            if (block.getCarId() == vinyl.getBlockId()) {
                price = block.getFrontTire();
            }
        }
        long seller = vinyl.getAuthor().getPlayerId();
        synchronized (p) {
            ContainerProto.Builder bought = null;
            for (ContainerProto.Builder container : p.getState().getUserCarPaintsBuilder().getContainersBuilderList()) {
                if (container.getType() == PaintEventKind.PAINT_BOUGHT) {
                    bought = container;
                }
            }
            if (seller == p.getId() || (bought != null && bought.getPaintIdsList().contains(paintId)) || !p.canPay(price)) {
                return false;
            }
            if (bought == null) {
                bought = p.getState().getUserCarPaintsBuilder().addContainersBuilder().setType(PaintEventKind.PAINT_BOUGHT);
            }
            p.pay(price);
            bought.addPaintIds(paintId).addPaints(paint);
        }
        synchronized (this) {
            BodyDefinition.Builder sold = vinyls.get(find(paintId));
            sold.setDownloadCount(sold.getDownloadCount() + 1);
        }
        PlayerAccount owner = game.findPlayer(seller);
        if (owner != null) {
            owner.earn(price);
            PlayerEvents.push(game.findConnection(seller), RpcCommand.onVinylBought, packet -> packet.writeBytes(owner.toBytes()));
        }
        return true;
    }

    private synchronized void change(Request r, long paintId, java.util.function.Consumer<BodyDefinition.Builder> change) {
        int i = find(paintId);
        if (i < 0) {
            r.fail("VINYL_NOT_FOUND");
            return;
        }
        change.accept(vinyls.get(i));
        r.ok();
    }

    private synchronized java.util.Set<Long> ratedBy(PlayerAccount p) {
        return rated.computeIfAbsent(p.getId(), id -> new java.util.HashSet<>());
    }

    /** At most count vinyls on sale, at random, of other sellers and not rated by the player (their indices). */
    private synchronized List<Integer> unrated(PlayerAccount p, int count) {
        List<Integer> offered = new ArrayList<>();
        for (int i = 0; i < vinyls.size(); i++) {
            if (vinyls.get(i).getAuthor().getPlayerId() != p.getId() && !ratedBy(p).contains(vinyls.get(i).getPaintId())) {
                offered.add(i);
            }
        }
        java.util.Collections.shuffle(offered, random);
        return offered.subList(0, Math.min(Math.max(count, 0), offered.size()));
    }

    private void add(ClanInfo author, PaintItemProto paint, int blockId) {
        vinyls.add(BodyDefinition.newBuilder().setAuthor(author).setPaintId(paint.getPaintId()).setCarId(paint.getCarId())
                .setBlockId(blockId).setLastChange(System.currentTimeMillis()));
        paints.add(paint);
    }

    private int find(long paintId) {
        for (int i = 0; i < vinyls.size(); i++) {
            if (vinyls.get(i).getPaintId() == paintId) {
                return i;
            }
        }
        return -1;
    }
}
