/*
 * Set of long ids that can be refilled from a protobuf message or edited one id at a time, with
 * the add and remove calls returning this for chaining.
 */
package app.race.state2;

import app.codec.MessageCodec;
import app.messages.StateProto;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.HashSet;

public class IdSet implements MessageCodec<StateProto.IdSetMessage> {

    private HashSet<Long> ids;

    public IdSet() {
        this.ids = new HashSet<>();
    }

    /**
     * Adding an id that is already present leaves the set unchanged.
     */
    public IdSet addId(long id) {
        if (containsId(id)) {
            return this;
        }

        ids.add(id);
        return this;
    }

    public boolean containsId(long id) {
        return ids.contains(id);
    }

    @Override
    public void readFrom(StateProto.IdSetMessage idSetMessage) {
        // Replaces all contents with the message's ids; an id repeated in the message is kept
        // once.
        clear();

        for (Long id : idSetMessage.getIdsList()) {
            ids.add(id);
        }
    }

    @Override
    public StateProto.IdSetMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return StateProto.IdSetMessage.parseFrom(data);
    }

    /**
     * Removing an id that is not present does nothing.
     */
    public IdSet removeId(long id) {
        if (!containsId(id)) {
            return this;
        }

        ids.remove(id);
        return this;
    }

    public void clear() {
        ids.clear();
    }

}
