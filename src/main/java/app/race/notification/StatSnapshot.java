/*
 * Snapshot of points and an update time, read from its protobuf message. The private constructor
 * reads the message at once, so instances exist only through fromProto or fromBytes and are always
 * filled.
 */
package app.race.notification;

import app.codec.MessageCodec;
import app.messages.PlayerProto;
import com.google.protobuf.InvalidProtocolBufferException;

public class StatSnapshot implements MessageCodec<PlayerProto.StatSnapshotMessage> {

    private int points;
    private long updatedAt;

    /**
     * readFrom runs inside the constructor, so the message must be non-null; fromProto makes sure
     * of that.
     */
    private StatSnapshot(PlayerProto.StatSnapshotMessage message) {
        readFrom(message);
    }

    public static StatSnapshot fromProto(PlayerProto.StatSnapshotMessage message) {
        // Null gives null; any other message becomes a new, fully read snapshot.
        return (message == null) ? null : new StatSnapshot(message);
    }

    /**
     * Null data gives null. An InvalidProtocolBufferException from parsing is printed and also gives null, so callers cannot
     * tell the two apart.
     */
    public static StatSnapshot fromBytes(byte[] data) {
        if (data == null) {
            return null;
        }

        try {
            return fromProto(PlayerProto.StatSnapshotMessage.parseFrom(data));
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void readFrom(PlayerProto.StatSnapshotMessage message) {
        // Both fields are overwritten, and points is copied straight from the message as an int.
        points = message.getPoints();
        updatedAt = message.getUpdatedAt();
    }

    public int getPoints() {
        return points;
    }

    @Override
    public PlayerProto.StatSnapshotMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PlayerProto.StatSnapshotMessage.parseFrom(data);
    }

}
