package app.inventory;

import app.chat.counter.Wallet;
import app.i18n.Localizer;
import app.messages.ItemTypes.ItemType;

/**
 * Общий базовый интерфейс для всех предметов внутри игры.
 */
public interface Item<T extends Item> {


    /**
     * Items have zero value unless an implementation overrides this. ItemStack's value comes from
     * here.
     */
    default Wallet getValue() {
        return Wallet.of(0, 0);
    }

    int getLevel();



    T copy();

    ItemType getType();

    String translate(Localizer l);

    /**
     * Признак того, что итем выделен
     */
    void setHighlighted(boolean highlighted);

    int getRank();
}
