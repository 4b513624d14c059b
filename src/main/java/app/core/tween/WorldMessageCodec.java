package app.core.tween;

import c.c.c.b0;
import c.c.c.g_2;
import c.c.c.y;

import app.common.codec.MessageCodec;
import app.messages.CarProto.Filter2;
import app.messages.CarProto.WorldObjectMessage;

public interface WorldMessageCodec<P extends y> extends MessageCodec<P> {

    /**
     * If parsing fails, the stack trace is printed and this codec is left unchanged. No exception
     * reaches the caller.
     */
    default void readMessage(WorldObjectMessage message) {

        y entityState;
        try {
            entityState = parse(message.getData().s());
        } catch (b0 e) {
            e.printStackTrace();
            entityState = null;
        }

        if (entityState != null) {
            readFromProto((P) entityState);
        }
    }

    P parse(byte[] content) throws b0;

    /**
     * Tags the state with getKind() so WorldMessageDecoder can choose the matching codec type.
     */
    default WorldObjectMessage toObjectMessage() {
        WorldObjectMessage.Builder builder = WorldObjectMessage.newBuilder();
        y state = toMessage();
        builder.setData(g_2.f(state.p()))
                .setKind(getKind());
        return builder.build();
    }

    Filter2 getKind();
}
