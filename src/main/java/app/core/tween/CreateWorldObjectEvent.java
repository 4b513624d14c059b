/*
 * Event announcing that a world object was created, carrying its id and creation params. It is
 * built either locally from an id and params or from a proto message, in which case readFrom
 * decodes the params; toMessage adds the params to the base message.
 */
package app.core.tween;

import app.messages.CarProto;

public class CreateWorldObjectEvent extends ObjectEvent {
    private WorldMessageCodec params;

    public CreateWorldObjectEvent(final CarProto.PartMessage event) {
        super(event);
    }

    public CreateWorldObjectEvent(long id, final WorldMessageCodec params) {
        super(id, CarProto.PartMessage.EventClass.CREATE_OBJECT);
        this.params = params;
    }

    @Override
    public void readFrom(final CarProto.PartMessage message) {
        super.readFrom(message);
        // The params come encoded in the message and are decoded into the matching
        // WorldMessageCodec.
        this.params = WorldMessageDecoder.decode(message.getParams());
    }

    @Override
    public CarProto.PartMessage toMessage() {
        CarProto.PartMessage.Builder result = super.toMessage().toBuilder();
        // params must be set. For events built from a proto message, they come only from
        // readFrom.
        result.setParams(params.toObjectMessage());
        return result.build();
    }

    public WorldMessageCodec getParams() {
        return params;
    }

    @Override
    public String toString() {
        return "CreateWorldObjectEvent{" +
                "params=" + params +
                ", id=" + id +
                "} " + super.toString();
    }
}
