/*
 * Holds one championship's progress for a season: colour tiers, indices, stars, points, bonus,
 * steps, cost and its ChampSeason position. State enters through fromProto or readFrom, which
 * reset the object, copy every field from a ChampProto and then consume the dirty flag. setDone
 * marks the object dirty, and toProto writes the same twelve fields back. Champs compare by
 * position alone, so sorting them follows season order.
 */
package app.champ;

import app.codec.MessageCodec;
import app.core.dirty.DirtyFlag;
import app.messages.CommentRules.ChampProto;
import com.google.protobuf.InvalidProtocolBufferException;

@SuppressWarnings("WeakerAccess")
public class Champ extends DirtyFlag implements Comparable<Champ>, MessageCodec<ChampProto> {
    /**
     * Owned by this Champ and used as its key in ChampCollection; readFrom overwrites it in place
     * instead of replacing the object.
     */
    private ChampSeason position;

    private ColorTier baseColor;
    private ColorTier color;

    private int currentIndex;
    private int maxIndex;
    private int stars;
    private int points;
    private int bonus;
    private boolean done;
    private int steps;
    private int cost;
    private int bonusSteps;

    /**
     * Defaults before any proto is read: season (0, 0), WHITE for both colours, -1 for both
     * indices and zero or false elsewhere.
     */
    private Champ() {
        position = new ChampSeason(0, 0);
        baseColor = color = ColorTier.WHITE;
        currentIndex = -1;
        maxIndex = -1;
        stars = 0;
        points = 0;
        bonus = 0;
        done = false;
        steps = 0;
        cost = 0;
        bonusSteps = 0;
    }

    /**
     * Copies year and month through a proto, so this Champ gets its own ChampSeason and later
     * changes to the caller's season do not reach it.
     */
    public Champ(ChampSeason season) {
        this();
        position.readFrom(season.toProto());
        stars = 0;
        points = 0;
    }

    public static Champ fromProto(ChampProto proto) {
        Champ that = new Champ();
        that.readFrom(proto);
        return that;
    }

    public int getPoints() {
        return points;
    }

    public ColorTier getColor() {
        return color;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public boolean isStarred() {
        return stars > 0;
    }

    public int getMaxIndex() {
        return maxIndex;
    }

    @Override
    public ChampProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return ChampProto.parseFrom(data);
    }

    /**
     * Puts fields back to a starting state, with both indices at 0. Bonus is not touched here, but
     * readFrom overwrites it right after calling this.
     */
    public void reset() {
        position.reset();
        currentIndex = -1;
        baseColor = color = ColorTier.WHITE;
        maxIndex = 0;
        currentIndex = 0;
        done = false;
        steps = 0;
        stars = 0;
        points = 0;
        cost = 0;
        bonusSteps = 0;
    }

    public int getStars() {
        return stars;
    }

    public boolean isDone() {
        return done;
    }

    /**
     * Marks dirty before storing, even when the new value equals the current one.
     */
    public void setDone(boolean done) {
        markDirty();
        this.done = done;
    }

    public ChampProto toProto() {
        ChampProto.Builder protoBuilder = ChampProto.newBuilder();
        protoBuilder.setPosition(position.toProto());
        protoBuilder.setBaseColor(baseColor.getValue());
        protoBuilder.setColor(color.getValue());
        protoBuilder.setCurrentIndex(currentIndex);
        protoBuilder.setMaxIndex(maxIndex);
        protoBuilder.setStars(stars);
        protoBuilder.setPoints(points);
        protoBuilder.setDone(done);
        protoBuilder.setSteps(steps);
        protoBuilder.setBonus(bonus);
        protoBuilder.setCost(cost);
        protoBuilder.setBonusSteps(bonusSteps);
        return protoBuilder.build();
    }

    @Override
    public int compareTo(Champ championship) {
        // A null argument sorts before this Champ (returns 1). Otherwise the order is by season,
        // year first and then month.
        if (championship == null) return 1;
        return position.compareTo(championship.position);
    }

    /**
     * readFrom resets the new Champ and copies every field through a proto round trip, so the copy
     * has its own position and starts with a consumed dirty flag.
     */
    public Champ copy() {
        Champ that = new Champ(position);
        that.readFrom(toProto());
        return that;
    }

    @Override
    public void readFrom(ChampProto message) {
        // Resetting first gives a known state before every field is overwritten from the message.
        reset();
        position.readFrom(message.getPosition());
        baseColor = ColorTier.fromValue(message.getBaseColor());
        color = ColorTier.fromValue(message.getColor());
        currentIndex = message.getCurrentIndex();
        maxIndex = message.getMaxIndex();
        stars = message.getStars();
        points = message.getPoints();
        done = message.getDone();
        steps = message.getSteps();
        bonus = message.getBonus();
        cost = message.getCost();
        bonusSteps = message.getBonusSteps();
        // Consuming last keeps the load itself from counting as a change.
        consumeDirty();
    }

    public int getProgress() {
        return steps;
    }

    public int getBonusSteps() {
        return bonusSteps;
    }

    public int getCost() {
        return cost;
    }

    public ChampSeason getPosition() {
        return position;
    }

    public ColorTier getBaseColor() {
        return baseColor;
    }
}
