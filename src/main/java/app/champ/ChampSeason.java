/*
 * Identifies a season by year and month, and orders and hashes on those two ints so it can key
 * sorted and hashed maps. It converts to and from SeasonProto, and its timestamp is the period end
 * that ResetSchedule gives for this season.
 */
package app.champ;

import app.codec.MessageCodec;
import app.messages.CommentRules.SeasonProto;
import app.schedule.ResetSchedule;
import app.time.Clock;
import com.google.protobuf.InvalidProtocolBufferException;

@SuppressWarnings({"WeakerAccess", "FieldCanBeLocal", "unused"})
public class ChampSeason implements Comparable<ChampSeason>, MessageCodec<SeasonProto> {
    private int year;
    private int month;

    public ChampSeason(int year, int month) {
        this.year = year;
        this.month = month;
    }

    public SeasonProto toProto() {
        SeasonProto.Builder protoBuilder = SeasonProto.newBuilder();
        protoBuilder.setYear(year);
        protoBuilder.setMonth(month);
        return protoBuilder.build();
    }

    @Override
    public int compareTo(ChampSeason seasonDate) {
        // A null argument sorts after this season (returns -1).
        if(seasonDate == null) return -1;
        // Orders by year first, then month: (3, 12) sorts before (4, 1).
        int yearCmp = Integer.compare(year, seasonDate.year);
        if(yearCmp != 0)
            return yearCmp;
        return Integer.compare(month, seasonDate.month);
    }

    @Override
    public void readFrom(SeasonProto message) {
        year = message.getYear();
        month = message.getMonth();
    }

    public long getTimestamp() {
        return ResetSchedule.periodEndMillis(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || ChampSeason.class != o.getClass())
            return false;
        ChampSeason that = (ChampSeason) o;
        if (year != that.year)
            return false;
        return month == that.month;
    }

    public int getMonth() {
        return month;
    }

    @Override
    public int hashCode() {
        // Agrees with equals: year 7, month 3 gives 703. Distinct pairs collide only when a month
        // lies outside 0..99, for example (7, 100) and (8, 0) both give 800.
        return year * 100 + month;
    }

    // Period end minus Clock.now(); the result turns negative once the current time passes the
    // period end.
    public long getAge() {
        return getTimestamp() - Clock.now();
    }

    public int getYear() {
        return year;
    }

    @Override
    public SeasonProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return SeasonProto.parseFrom(data);
    }

    @Override
    public String toString() {
        return "ChampSeason{" +
                "year=" + year +
                ", month=" + month +
                '}';
    }

    public void reset() {
    }
}
