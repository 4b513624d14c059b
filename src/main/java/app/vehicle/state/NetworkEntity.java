/*
 * Contract for objects synced over the network as an entity message carrying an id, a type and
 * protobuf state bytes. initFrom decodes incoming bytes with parseState and applies them via
 * readFrom, while toProto goes the other way, serializing toMessage output together with getId and
 * getType.
 */
package app.vehicle.state;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.GeneratedMessageV3;

import app.messages.CarProto;

import app.codec.MessageCodec;

public interface NetworkEntity<P extends GeneratedMessageV3> extends MessageCodec<P> {
    P parseState(long id, byte[] bytes) throws InvalidProtocolBufferException;

    default void initFrom(CarProto.EntityMessage state) {
        GeneratedMessageV3 s = null;
        try {
            s = parseState(state.getId(), state.getState().toByteArray());
        } catch (InvalidProtocolBufferException parseException) {
            parseException.printStackTrace();
        }
        // A failed parse leaves s null, so the entity keeps its prior state.
        if(s != null) {
            readFrom((P) s);
        }
    }

    void attach(NetworkEntity<? extends GeneratedMessageV3> parent);

    P toMessage();

    default CarProto.EntityMessage toProto() {
        CarProto.EntityMessage.Builder msg = CarProto.EntityMessage.newBuilder();
        msg.setState(com.google.protobuf.ByteString.copyFrom(toMessage().toByteArray()))
        .setId(getId()).setType(getType());
        return msg.build();
    }

    long getId();

    CarProto.Filter2 getType();
}
