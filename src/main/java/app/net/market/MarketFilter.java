/*
 * Holds a market filter decoded from a MarketFilterProto: id, name, item ids, item types, an
 * optional price range, an excluded flag and a sort order. readFrom resets every field and then
 * copies each one from the message, so a reused instance carries nothing over. setId also derives
 * a key string from the id, and isEmpty reports whether the filter restricts anything.
 */
package app.net.market;

import app.chat.counter.Wallet;
import app.codec.MessageCodec;
import app.messages.CarProtos2;
import app.messages.ItemTypes;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

public class MarketFilter implements MessageCodec<CarProtos2.MarketFilterProto> {
    private int id = -1;
    private List<Integer> ids = new ArrayList<>();
    private List<ItemTypes.ItemType> types = new ArrayList<>();
    private Wallet range;
    private boolean excluded;
    private int sortOrder = -1;
    private String key;
    private String name;

    public void setId(int id) {
        this.id = id;
        // Example: id 7 gives the key "MARKET_FILTER_7". reset sets the key to an empty string
        // instead.
        this.key = "MARKET_FILTER_" + id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIds(List<Integer> ids) {
        // Copies into the filter's own list, so later changes to the argument do not affect the
        // filter.
        this.ids.clear();
        this.ids.addAll(ids);
    }

    public void setTypes(List<ItemTypes.ItemType> types) {
        this.types.clear();
        this.types.addAll(types);
    }

    @Override
    public void readFrom(CarProtos2.MarketFilterProto filters) {
        reset();

        setId(filters.getId());
        setIds(filters.getIdsList());
        setTypes(filters.getTypesList());
        setExcluded(filters.getExcluded());
        setSortOrder(filters.getSortOrder());
        setName(filters.getName());

        // range stays null when the message has no range, and isEmpty then does not count it.
        if (filters.hasRange()) {
            range = Wallet.fromProto(filters.getRange());
        }
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return this.key;
    }

    /**
     * Returns true only when there are no ids, no types, no range and excluded is false; any one
     * of these makes the filter non-empty.
     */
    public boolean isEmpty() {
        if (ids.size() > 0) {
            return false;
        }

        if (range != null) {
            return false;
        }

        if (types.size() > 0) {
            return false;
        }

        return !excluded;
    }

    @Override
    public CarProtos2.MarketFilterProto parseFrom(byte[] d) throws InvalidProtocolBufferException {
        return CarProtos2.MarketFilterProto.parseFrom(d);
    }

    public void reset() {
        id = -1;
        key = "";
        ids.clear();
        types.clear();
        range = null;
        excluded = false;
        name = null;
        sortOrder = -1;
    }

    public void setExcluded(boolean in) {
        this.excluded = in;
    }

    public void setSortOrder(int sort) {
        this.sortOrder = sort;
    }
}
