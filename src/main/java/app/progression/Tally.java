/*
 * Holds a rank with points and bonus counters, converted to and from TallyMessage. Instances come
 * either from fromProto, which decodes through the private constructor, or from the rank
 * constructor, which leaves both counters at 0. toProto writes all three fields back, so
 * fromProto(toProto()) reproduces the values.
 */
package app.progression;

import com.google.protobuf.InvalidProtocolBufferException;

import app.messages.CarProtos2.TallyMessage;

import app.codec.MessageCodec;

public class Tally implements MessageCodec<TallyMessage> {
    private int rank = -1;
    private int points = 0;
    private int bonus = 0;

    public static Tally fromProto(TallyMessage message) {
        Tally tally = new Tally();
        tally.readFrom(message);
        return tally;
    }

    private Tally() {
    }

    @Override
    public void readFrom(TallyMessage message) {
        // reset keeps the rank, but the next line overwrites it, so every field comes from the
        // message.
        reset();
        rank = message.getRank();
        points = message.getPoints();
        bonus = message.getBonus();
    }

    public int getRank() {
        return rank;
    }

    public int getBonus() {
        return bonus;
    }

    public int getPoints() {
        return points;
    }

    @Override
    public TallyMessage parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return TallyMessage.parseFrom(bytes);
    }

    public Tally(int rank) {
        this.rank = rank;
    }

    // Clears the counters; the rank is kept.
    public void reset() {
        points = 0;
        bonus = 0;
    }

    public TallyMessage toProto() {
        final TallyMessage.Builder b = TallyMessage.newBuilder();
        b.setRank(rank);
        b.setPoints(points);
        b.setBonus(bonus);
        return b.build();
    }
}
