/*
 * Keeps a light copy of a room's name, description and type. It is filled from a
 * SettingsProto.Item or from a ChatRoom. Equality and hashing use only the name.
 */
package app.chat.room;

import app.messages.SettingsProto;
import app.codec.MessageCodec;
import com.google.protobuf.InvalidProtocolBufferException;

public class RoomSummary implements MessageCodec<SettingsProto.Item> {

    private String name = "";
    private String description = "";
    private RoomType type = RoomType.CHANNELS;
    

    public RoomSummary() {
    }


    @Override
    public void readFrom(SettingsProto.Item message) {
        // The item's id field holds the room name, and the item's name field holds the
        // description.
        name = message.getId();
        description = message.getName();
        // Throws IllegalArgumentException if the item's type has no RoomType constant of the same
        // name.
        type = RoomType.valueOf(message.getType().toString());
    }


    @Override
    public SettingsProto.Item parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return SettingsProto.Item.parseFrom(data);
    }


    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj instanceof RoomSummary) {
            // Description and type are ignored, so two summaries with the same name are equal
            // whatever their type.
            return ((RoomSummary)obj).name.equals(name);
        }

        return false;
    }


    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }


    public RoomSummary(ChatRoom room) {
        name = room.getName();
        description = room.getDescription();
        type = room.getType();
    }

}
