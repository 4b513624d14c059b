/*
 * A stack holder for tickets, built only from an item key.
 */
package app.items.holder;

import app.inventory.ItemKey2;
import app.inventory.ItemStack2;
import app.items.blueprint.Ticket;

public class TicketHolder extends ItemStack2<Ticket> {

    public TicketHolder(ItemKey2 key) {
        super(key);
    }
}
