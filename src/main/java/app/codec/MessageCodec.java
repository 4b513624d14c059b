package app.codec;

import com.google.protobuf.InvalidProtocolBufferException;

/**
 * A model object that is read from its protobuf message P.
 */
public interface MessageCodec<P> {

    /**
     * Decodes a new message from the bytes; this object is left unchanged.
     */
    P parseFrom(byte[] bytes) throws InvalidProtocolBufferException;

    /**
     * Loads this object's state from the message.
     */
    void readFrom(P proto);
}
