package app.race.notification;

import app.codec.MessageCodec;
import app.messages.PlayerProto;
import c.c.c.b0;

public class ToggleState implements MessageCodec<PlayerProto.ToggleStateMessage> {

    private long id;
    private boolean enabled;

    /**
     * Private: fromProto and fromBytes are the only ways to create one.
     */
    private ToggleState() {

    }

    /**
     * Null in, null out. Otherwise id and enabled are copied from the message.
     */
    public static ToggleState fromProto(PlayerProto.ToggleStateMessage message) {
        if (message == null) {
            return null;
        }

        ToggleState state = new ToggleState();
        state.load(message);
        return state;
    }

    /**
     * Null data gives null. A b0 thrown while parsing is printed and also gives null.
     */
    public static ToggleState fromBytes(byte[] data) {
        if (data == null) {
            return null;
        }

        try {
            return fromProto(PlayerProto.ToggleStateMessage.parseFrom(data));
        } catch (b0 e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void load(PlayerProto.ToggleStateMessage message) {
        id = message.getId();
        enabled = message.getEnabled();
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public PlayerProto.ToggleStateMessage decode(byte[] data) throws b0 {
        return null;
    }

}
