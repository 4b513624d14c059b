package app.inventory;

import app.chat.counter.Wallet;
import app.i18n.Localizer;
import app.messages.CarProtos2;
import app.messages.ItemTypes.ItemType;
import app.filter.proto.ProtoFilter;
import app.util.StringUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Shared state and behaviour for concrete items: a type-and-level key, price, rank, count,
 * optional name and text key, and a highlight flag. Subclasses supply buildTextKey, which
 * translate calls lazily and caches in textKey. load and toProto move the same fields between the
 * object and CarProtos2.ItemData, and matches checks the item against a ProtoFilter using the key
 * and allowedTags.
 */
public abstract class BaseItem<T extends BaseItem<T>> implements Item<T> {
    protected String name;

    private boolean highlighted;

    protected int rank = 0;

    protected String textKey;

    protected int count = 0;

    protected Wallet price = Wallet.empty();

    
    /**
     * Допустимые теги; если не задано ни одного, подходит только {@link ProtoFilter#ANY}.
     */
    protected Set<String> allowedTags = new HashSet<>();
    /**
     * Starts from the constructor's type and level; load replaces it with the key read from the
     * proto.
     */
    protected ItemKey key;

    public BaseItem(ItemType type, int level) {
        this.key = new ItemKey(type, level);
    }

    public boolean matches(ProtoFilter filter) {
        // Each ProtoFilter criterion is a wildcard when unset (kind null, level -1, name null);
        // for example kind null, level 3, name null accepts any type at level 3.
        if (filter.getKind() != null && filter.getKind() != this.getType()) {
            return false;
        }
        if (filter.getLevel() != -1 && filter.getLevel() != this.getLevel()) {
            return false;
        }
        if (filter.getName() != null) {
            return isAllowed(filter.getName());
        }
        return true;
    }

    /**
     * With no tags configured only the ANY name passes; otherwise the name must be in allowedTags,
     * and ANY passes only if it is listed there.
     */
    protected boolean isAllowed(String name) {
        if (allowedTags.size() == 0) {
            return ProtoFilter.ANY.equals(name);
        }
        return allowedTags.contains(name);
    }

    public ItemKey getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public Wallet getPrice() {
        return price;
    }

    /**
     * Returns the same Wallet object as getPrice.
     */
    public Wallet getValues() {
        return price;
    }

    public int getCount() {
        return count;
    }

    /**
     * Price is read into the existing Wallet; name and text key are overwritten only when the
     * proto has them, so earlier values survive otherwise.
     */
    protected void load(CarProtos2.ItemData proto) {
        this.key = new ItemKey(proto.getKey().getType(), proto.getKey().getLevel());
        price.readFrom(proto.getPrice());
        rank = proto.getRank();
        if (proto.hasName()) {
            name = proto.getName();
        }
        this.count = proto.getCount();
        if (proto.hasTextKey()) {
            this.textKey = proto.getTextKey();
        }
    }

    public boolean hasCount() {
        return count > 0;
    }

    @Override
    public int getLevel() {
        return key.getLevel();
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    @Override
    public ItemType getType() {
        return key.getType();
    }

    @Override
    public String translate(Localizer l) {
        // The built key is stored in textKey, so it is built once and later written out by
        // toProto.
        if (StringUtils.isNullOrEmpty(textKey)) {
            textKey = buildTextKey(l);
        }
        return l.getString(textKey);
    }

    protected abstract String buildTextKey(Localizer l);

    @Override
    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    protected CarProtos2.ItemData toProto() {
        CarProtos2.ItemData.Builder b = CarProtos2.ItemData.newBuilder();
        CarProtos2.ItemKeyData.Builder key1 = CarProtos2.ItemKeyData.newBuilder();
        key1.setType(key.getType()).setLevel(key.getLevel());
        b.setKey(key1.build());
        b.setPrice(price.toProto());
        b.setRank(rank);
        if (name != null) {
            b.setName(name);
        }
        b.setCount(count);
        if (textKey != null) {
            b.setTextKey(textKey);
        }
        return b.build();
    }

    public void setKey(ItemKey key) {
        this.key = key;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int getRank() {
        return rank;
    }
}
