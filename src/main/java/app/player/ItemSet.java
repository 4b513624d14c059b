/*
 * Holds a set of market slot ids that is rebuilt from a batch settings message. readFrom empties
 * the set, adds one MarketSlotId per slot in the message, then clears the inherited dirty flag so
 * the loaded contents count as unchanged. parseFrom only decodes bytes and leaves the set
 * untouched, so its result must go through readFrom to take effect.
 */
package app.player;

import com.google.protobuf.InvalidProtocolBufferException;

import app.core.dirty.DirtyFlag;
import app.messages.MarketProtos;
import app.messages.SettingsProto;
import app.net.market.MarketSlotId;

import app.codec.MessageCodec;

import java.util.HashSet;
import java.util.Set;

public class ItemSet extends DirtyFlag implements MessageCodec<SettingsProto.BatchMessage> {

    private Set<MarketSlotId> items;

    public ItemSet() {
        items = new HashSet<>();
    }

    public void clearItems() {
        items.clear();
    }

    @Override
    public void readFrom(SettingsProto.BatchMessage msg) {
        clearItems();

        for (MarketProtos.SlotId slot : msg.getSlotIdList()) {
            items.add(new MarketSlotId(slot));
        }
        dirty = false;
    }

    @Override
    public SettingsProto.BatchMessage parseFrom(final byte[] msg) throws InvalidProtocolBufferException {
        return SettingsProto.BatchMessage.parseFrom(msg);
    }
}
