/*
 * Contract for objects sent inside a WorldObjectMessage, which holds a kind tag plus the object's
 * own protobuf state as bytes. toObjectMessage serializes toProto and tags it with getKind.
 * readMessage reverses this by parsing the bytes with the implementation's parse and passing the
 * result to readFrom.
 */
package app.core.tween;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageV3;

import app.codec.MessageCodec;
import app.messages.CarProto.Filter2;
import app.messages.CarProto.WorldObjectMessage;

public interface WorldMessageCodec<P extends GeneratedMessageV3> extends MessageCodec<P> {

    default void readMessage(WorldObjectMessage message) {

        GeneratedMessageV3 entityState;
        try {
            entityState = parse(message.getData().toByteArray());
        } catch (InvalidProtocolBufferException e) {
            // A malformed payload is printed and skipped, so the object keeps whatever state it
            // had before.
            e.printStackTrace();
            entityState = null;
        }

        if (entityState != null) {
            // The unchecked cast relies on parse returning the implementation's own message type
            // P.
            readFrom((P) entityState);
        }
    }

    P parse(byte[] content) throws InvalidProtocolBufferException;

    P toProto();

    default WorldObjectMessage toObjectMessage() {
        WorldObjectMessage.Builder builder = WorldObjectMessage.newBuilder();
        GeneratedMessageV3 state = toProto();
        builder.setData(ByteString.copyFrom(state.toByteArray()))
                .setKind(getKind());
        return builder.build();
    }

    Filter2 getKind();
}
