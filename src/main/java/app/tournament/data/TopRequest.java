/*
 * Describes which leaderboard to request: flags for time, solo, swap, championship, current-season
 * and stage tops, plus a car class and a stage id. Setters return this so calls can be chained.
 * toProto writes the fields out, and readFrom loads them back after reset. equals and hashCode
 * cover all eight fields, so two requests with the same settings compare equal and can serve as
 * map keys.
 */
package app.tournament.data;

import com.google.protobuf.InvalidProtocolBufferException;

import app.messages.CarProtos.TopRequestMessage;
import app.util.StringUtils;

import app.codec.MessageCodec;

public class TopRequest implements MessageCodec<TopRequestMessage> {
    private boolean timeTop;
    private boolean solo;
    private String carClass;
    private boolean swap;
    private boolean championshipTop;
    private boolean currentSeason;
    private boolean stageTop;
    /**
     * A value of -1 means no stage id; toProto then leaves the field unset.
     */
    private int stageId = -1;

    public TopRequestMessage toProto() {
        TopRequestMessage.Builder b = TopRequestMessage.newBuilder();

        b.setTimeTop(timeTop);
        b.setSolo(solo);
        // A null carClass is left out of the message, and readFrom then leaves it null, so a null
        // class round-trips.
        if (carClass != null) {
            b.setCarClass(carClass);
        }
        b.setSwap(swap);
        b.setChampionshipTop(championshipTop);
        b.setCurrentSeason(currentSeason);
        b.setStageTop(stageTop);
        // Example: stageId 1 is written, while stageId -1 is skipped and comes back as -1 from
        // reset when the message is read through readFrom.
        if (stageId != -1) {
            b.setStageId(stageId);
        }

        return b.build();
    }

    /**
     * Null or empty input stores "A" instead, so this setter never leaves carClass null or empty;
     * reset and readFrom can still make it null.
     */
    public TopRequest setCarClass(final String carClass) {
        if (StringUtils.isNullOrEmpty(carClass)) {
            this.carClass = "A";
        } else {
            this.carClass = carClass;
        }

        return this;
    }

    public TopRequest setChampionshipTop(final boolean isChampionshipTop) {
        this.championshipTop = isChampionshipTop;

        return this;
    }

    public TopRequest setSolo(boolean solo) {
        this.solo = solo;

        return this;
    }

    public TopRequest setCurrentSeason(final boolean isCurrentSeason) {
        this.currentSeason = isCurrentSeason;

        return this;
    }

    public TopRequest setSwap(boolean swap) {
        this.swap = swap;

        return this;
    }

    public TopRequest setStageId(final int stageId) {
        this.stageId = stageId;

        return this;
    }

    public TopRequest setStageTop(final boolean isStageTop) {
        this.stageTop = isStageTop;

        return this;
    }

    public TopRequest setTimeTop(final boolean isTimeTop) {
        this.timeTop = isTimeTop;

        return this;
    }

    @Override
    public void readFrom(final TopRequestMessage proto) {
        if (proto == null) {
            throw new IllegalArgumentException("proto is null");
        }
        // Resets first, so any field absent from the message falls back to false, null or -1
        // instead of keeping an earlier value.
        this.reset();
        if (proto.hasTimeTop()) {
            this.timeTop = proto.getTimeTop();
        }
        if (proto.hasSolo()) {
            this.solo = proto.getSolo();
        }
        if (proto.hasCarClass()) {
            this.carClass = proto.getCarClass();
        }
        if (proto.hasSwap()) {
            this.swap = proto.getSwap();
        }
        if (proto.hasChampionshipTop()) {
            this.championshipTop = proto.getChampionshipTop();
        }
        if (proto.hasCurrentSeason()) {
            this.currentSeason = proto.getCurrentSeason();
        }
        if (proto.hasStageTop()) {
            this.stageTop = proto.getStageTop();
        }
        if (proto.hasStageId()) {
            this.stageId = proto.getStageId();
        }
    }

    public void reset() {
        this.timeTop = false;
        this.solo = false;
        this.carClass = null;
        this.swap = false;
        this.championshipTop = false;
        this.currentSeason = false;
        this.stageTop = false;
        this.stageId = -1;
    }

    /**
     * A stage top for stage 1, with every other flag false and no car class.
     */
    public static TopRequest defaults() {
        return new TopRequest().setStageTop(true).setStageId(1);
    }

    @Override
    public TopRequestMessage parseFrom(final byte[] data) throws InvalidProtocolBufferException {
        return TopRequestMessage.parseFrom(data);
    }

    @Override
    public String toString() {
        return "TopRequestType{isTimeTop=" + timeTop + ", isSolo=" + solo + ", carClass='" + carClass + "', isSwap=" + swap + ", isChampionshipTop=" + championshipTop + ", isCurrentSeason=" + currentSeason + ", isStageTop=" + stageTop + ", isStageTop=" + stageId + '}';
    }

    public String getCarClass() {
        return carClass;
    }

    public int getStageId() {
        return stageId;
    }

    public boolean isChampionshipTop() {
        return championshipTop;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || TopRequest.class != o.getClass()) {
            return false;
        }

        TopRequest that = (TopRequest) o;

        if (timeTop != that.timeTop) {
            return false;
        }
        if (solo != that.solo) {
            return false;
        }
        if (championshipTop != that.championshipTop) {
            return false;
        }
        if (currentSeason != that.currentSeason) {
            return false;
        }
        // Null-safe class comparison: two null classes match, but one null and one set do not.
        if (carClass != null ? !carClass.equals(that.carClass) : that.carClass != null) {
            return false;
        }
        if (stageTop != that.stageTop) {
            return false;
        }
        if (stageId != that.stageId) {
            return false;
        }

        return swap == that.swap;
    }

    public boolean isCurrentSeason() {
        return currentSeason;
    }

    public boolean isStageTop() {
        return stageTop;
    }

    @Override
    public int hashCode() {
        // Example: defaults() has only stageTop true and stageId 1, so result stays 0 until
        // stageTop makes it 1, and then 31 * 1 + 1 gives 32.
        int result = (timeTop ? 1 : 0);
        result = 31 * result + (solo ? 1 : 0);
        result = 31 * result + (carClass != null ? carClass.hashCode() : 0);
        result = 31 * result + (swap ? 1 : 0);
        result = 31 * result + (championshipTop ? 1 : 0);
        result = 31 * result + (currentSeason ? 1 : 0);
        result = 31 * result + (stageTop ? 1 : 0);
        result = 31 * result + stageId;
        return result;
    }

    public boolean isTimeTop() {
        return timeTop;
    }
}
