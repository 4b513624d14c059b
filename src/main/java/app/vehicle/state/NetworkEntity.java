package app.vehicle.state;

import c.c.c.b0;
import c.c.c.y;

import app.messages.CarProto;

import shared.codec.MessageCodec;

public interface NetworkEntity<P extends y> extends MessageCodec<P> {
    P parseState(long id, byte[] bytes) throws b0;

    /**
     * Parses the state bytes for this id and loads them. A parse failure is printed and leaves the
     * entity unchanged.
     */
    default void initFrom(CarProto.EntityMessage state) {
        y s = null;
        try {
            s = parseState(state.getId(), state.getState().s());
        } catch (b0 parseException) {
            parseException.printStackTrace();
        }
        if(s != null) {
            readFrom((P) s);
        }
    }

    void attach(NetworkEntity<? extends y> parent);

    /**
     * Wraps the encoded state with this entity's id and type, so EntityFactory can pick the class.
     */
    default CarProto.EntityMessage toProto() {
        CarProto.EntityMessage.Builder msg = CarProto.EntityMessage.newBuilder();
        msg.setState(c.c.c.g_2.f(toMessage().p()))
        .setId(getId()).setType(getType());
        return msg.build();
    }

    long getId();

    CarProto.Filter2 getType();
}
