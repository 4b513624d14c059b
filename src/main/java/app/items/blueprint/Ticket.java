package app.items.blueprint;

import app.engine.core.codec.MessageCodec;
import app.engine.core.locale.Localizer;
import app.chat.counter.Wallet;
import app.inventory.BaseItem;
import app.messages.CarProtos2.TicketProto;
import app.messages.ItemTypes.ItemType;
import c.c.c.b0;

public class Ticket extends BaseItem<Ticket> implements MessageCodec<TicketProto> {

    public Ticket(int level) {
        super(ItemType.IT_TICKET, level);
    }

    public TicketProto getProto() {
        return super.toProto();
    }

    @Override
    public Wallet getValue() {
        return getValues();
    }

    @Override
    public Ticket copy() {
        // Copies through the proto so stored base fields are kept, not only the level.
        return (Ticket) new Ticket(getLevel()).withProto(this.getProto());
    }

    @Override
    public void loadFrom(TicketProto proto) {
        // The whole proto is handed to the base loader, with no ticket-specific fields.
        super.load(proto);
    }

    @Override
    public TicketProto decode(byte[] bytes) throws b0 {
        return TicketProto.parseFrom(bytes);
    }

    @Override
    protected String buildTextKey(Localizer localizer) {
        // Every ticket uses this one key, whatever its level.
        return "TICKET";
    }

}
