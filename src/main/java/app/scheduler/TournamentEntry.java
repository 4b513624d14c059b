/*
 * Holds one tournament participant's row, decoded from a TournamentEntryMessage: id, laps,
 * position, user and car info, session state, time and score. Entries are equal and hash by id
 * alone, and compareTo gives the order that EntryList's sorted set uses. The nested objects are
 * created once in the constructor and are refilled by readFrom rather than replaced.
 */
package app.scheduler;

import com.google.protobuf.InvalidProtocolBufferException;

import app.codec.MessageCodec;

import app.messages.AdvancedOptions.TournamentEntryMessage;
import app.player.UserInfo;
import app.game.logic.car.Car;
import app.race.state.SessionState;

import java.util.Objects;

public class TournamentEntry implements MessageCodec<TournamentEntryMessage>, Comparable<TournamentEntry> {
    private long id;
    private int laps;
    private int position;
    private UserInfo carInfo;
    private Car car;
    private final SessionState state;
    private long timeMillis;
    private float score;

    /**
     * Values of -1 mark fields not yet read; readFrom fills them.
     */
    private TournamentEntry() {
        this.id = -1;
        this.laps = -1;
        this.position = -1;
        this.carInfo = null;
        this.car = null;
        this.timeMillis = 0L;
        this.score = -1.0f;
        this.carInfo = new UserInfo(-1L);
        this.state = new SessionState();
        this.car = new Car(-1L, -1);
        this.timeMillis = 0L;
    }

    public static TournamentEntry fromProto(final TournamentEntryMessage proto) {
        TournamentEntry x = new TournamentEntry();
        x.readFrom(proto);
        return x;
    }

    public float getScore() {
        return score;
    }

    public void resetState() {
        state.reset();
    }

    @Override
    public TournamentEntryMessage parseFrom(final byte[] data) throws InvalidProtocolBufferException {
        return TournamentEntryMessage.parseFrom(data);
    }

    // Higher position first, then lower score, then longer time, then id
    @Override
    public int compareTo(final TournamentEntry o) {
        // Checked first, so an entry compares as 0 with another of the same id, the same rule
        // equals uses.
        if (this.getId() == o.getId()) {
            return 0;
        }
        int tmp = -Integer.compare(this.getPosition(), o.getPosition());
        if (tmp != 0) {
            return tmp;
        }
        tmp = Float.compare(this.getScore(), o.getScore());
        if (tmp != 0) {
            return tmp;
        }
        tmp = -Float.compare(this.getTimeMillis(), o.getTimeMillis());
        if (tmp != 0) {
            return tmp;
        }
        // Different ids never tie, so two distinct entries always get a strict order. Example: at
        // equal positions, scores 5.0 and 7.0 put the 5.0 entry first; at equal scores, timeMillis
        // 90000 comes before 80000.
        return Long.compare(this.getId(), o.getId());
    }

    @Override
    public void readFrom(final TournamentEntryMessage proto) {
        // Clears the session state before the message's state is read into it.
        resetState();
        this.id = proto.getId();
        this.laps = proto.getLaps();
        this.position = proto.getPosition();
        this.carInfo.readFrom(proto.getCarInfo());
        this.car.readFrom(proto.getCar());
        this.state.readFrom(proto.getState());
        this.timeMillis = proto.getTimeMillis();
        this.score = proto.getScore();
    }

    public Car getCar() {
        return car;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || TournamentEntry.class != obj.getClass()) {
            return false;
        }
        TournamentEntry that = (TournamentEntry) obj;
        return id == that.id;
    }

    public long getId() {
        return id;
    }

    public UserInfo getCarInfo() {
        return carInfo;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    public int getLaps() {
        return laps;
    }

    public int getPosition() {
        return position;
    }

    public long getTimeMillis() {
        return timeMillis;
    }
}
