/*
 * Holds a position, points and a name for one standings row, read from and written to a
 * StandingMessage.
 */
package app.tournament.data;

import com.google.protobuf.InvalidProtocolBufferException;

import app.messages.CarProtos.StandingMessage;
import app.codec.MessageCodec;

public class Standing implements MessageCodec<StandingMessage>, Comparable<Standing> {
    private int position;
    private int points;
    private String name;

    public Standing(final int position, final int points, final String n) {
        this.position = position;
        this.points = points;
        name = n;
    }

    /**
     * Orders by points ascending only; position and name play no part, so rows with equal points
     * compare as 0.
     */
    @Override
    public int compareTo(final Standing o) {
        return Integer.compare(this.points, o.points);
    }

    public int getPosition() {
        return position;
    }

    public int getPoints() {
        return points;
    }

    @Override
    public StandingMessage parseFrom(final byte[] data) throws InvalidProtocolBufferException {
        return StandingMessage.parseFrom(data);
    }

    @Override
    public void readFrom(final StandingMessage proto) {
        position = proto.getPosition();
        points = proto.getPoints();
        name = proto.getName();
    }

    /**
     * name must be non-null, since generated protobuf string setters reject null.
     */
    public StandingMessage toProto() {
        StandingMessage.Builder out = StandingMessage.newBuilder();
        out.setPosition(position);
        out.setPoints(points);
        out.setName(name);
        return out.build();
    }
}
