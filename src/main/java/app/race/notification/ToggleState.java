/*
 * Holds an id and an on/off flag read from a protobuf message. The constructor is private, so
 * creation goes through fromProto or fromBytes, which both end in readFrom.
 */
package app.race.notification;

import app.codec.MessageCodec;
import app.messages.PlayerProto;
import com.google.protobuf.InvalidProtocolBufferException;

public class ToggleState implements MessageCodec<PlayerProto.ToggleStateMessage> {

    private long id;
    private boolean enabled;

    private ToggleState() {

    }

    public static ToggleState fromProto(PlayerProto.ToggleStateMessage message) {
        // Null in gives null out; otherwise a new state is made and filled by readFrom.
        if (message == null) {
            return null;
        }

        ToggleState state = new ToggleState();
        state.readFrom(message);
        return state;
    }

    /**
     * Null data gives null. An InvalidProtocolBufferException thrown while parsing is printed and also gives null.
     */
    public static ToggleState fromBytes(byte[] data) {
        if (data == null) {
            return null;
        }

        try {
            return fromProto(PlayerProto.ToggleStateMessage.parseFrom(data));
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void readFrom(PlayerProto.ToggleStateMessage message) {
        // Both fields are replaced on each call, so one instance can be reread from a newer
        // message.
        id = message.getId();
        enabled = message.getEnabled();
    }

    /**
     * Reports the flag from the last message read, false if none was read.
     */
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public PlayerProto.ToggleStateMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return null;
    }

}
