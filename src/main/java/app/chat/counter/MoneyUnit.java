/*
 * An inventory item standing for one unit of a currency, identified by the currency's id. One
 * shared instance per currency is built when the class loads, and fromId returns those. The
 * constructor itself still builds fresh units, e.g. for copy. toMoney and getValue convert units
 * into a Wallet holding only that currency.
 */
package app.chat.counter;

import app.chat.counter.Wallet.Currency;
import app.inventory.BaseItem;
import app.messages.ItemTypes.ItemType;
import app.i18n.Localizer;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

public class MoneyUnit extends BaseItem<MoneyUnit> {
    /**
     * Filled once in the static block below for every Currency; fromId and getAll read from it.
     */
    private static Map<Integer, MoneyUnit> instances = new TreeMap<>();

    static {
        for (Currency c : Currency.values()) {
            instances.put(c.getId(), new MoneyUnit(c.getId()));
        }
    }

    private final Currency kind;

    public MoneyUnit(int id) {
        // validateId runs as the super argument, so the id passes through Currency.fromId before
        // the base item is built.
        super(ItemType.IT_MONEY, validateId(id));
        kind = Currency.fromId(id);
    }

    public static Collection<MoneyUnit> getAll() {
        return instances.values();
    }

    private static int validateId(int id) {
        Currency.fromId(id);
        return id;
    }

    public static MoneyUnit fromId(int id) {
        // A TreeMap lookup, so an id with no cached unit yields null.
        return instances.get(id);
    }

    public Wallet toMoney(int count) {
        Wallet result = Wallet.empty();
        // Only this unit's currency is set; all others stay at the empty wallet's values.
        result.setAmount(kind, count);

        return result;
    }

    @Override
    protected String buildTextKey(Localizer localizer) {
        return kind.getName();
    }

    @Override
    public Wallet getValue() {
        return toMoney(1);
    }

    @Override
    public MoneyUnit copy() {
        return new MoneyUnit(getLevel());
    }
}
