/*
 * Base notification decoded from a server message, holding its type, text and participant ids.
 * NotificationFactory parses the bytes, picks a subclass by type and calls readFrom, and
 * subclasses extend that method to read their own fields.
 */
package app.race.notification;

import app.codec.MessageCodec;
import app.messages.GameMessages;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.List;

public class NotificationEvent implements MessageCodec<GameMessages.ServerMessage> {

    private GameMessages.NotificationType type;
    private String message;
    private List<Long> participantIds;

    /**
     * Text and the id list start empty, never null.
     */
    public NotificationEvent() {
        this.participantIds = new ArrayList<>();
        this.message = "";
    }

    @Override
    public void readFrom(GameMessages.ServerMessage message) {
        // Each call overwrites all three fields, so anything set before by setType or setMessage
        // is lost. A missing text becomes an empty string.
        this.type = message.getType();
        this.message = (message.hasMessage()) ? message.getMessage() : "";
        // Old ids are cleared first, so the list holds only this message's users.
        this.participantIds.clear();
        this.participantIds.addAll(message.getUsersList());
    }

    public String getMessage() {
        return message;
    }

    public GameMessages.NotificationType getType() {
        return type;
    }

    @Override
    public GameMessages.ServerMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GameMessages.ServerMessage.parseFrom(data);
    }

    public NotificationEvent setMessage(String message) {
        this.message = message;
        return this;
    }

    public NotificationEvent setType(GameMessages.NotificationType type) {
        this.type = type;
        return this;
    }

}
