/*
 * Keeps the Champs of all seasons in a TreeMap keyed by each champ's own ChampSeason, so every
 * walk over it runs in season order, year then month. readFrom rebuilds the map from a
 * CollectionProto, and the queries and completeRemaining follow that order. When the collection's
 * flag is consumed, each champ's flag is consumed as well.
 */
package app.champ;

import app.codec.MessageCodec;
import app.core.dirty.DirtyFlag;
import app.messages.CommentRules.ChampProto;
import app.messages.CommentRules.CollectionProto;
import com.google.protobuf.InvalidProtocolBufferException;
import com.badlogic.gdx.utils.Array;

import java.util.Map;
import java.util.TreeMap;

public class ChampCollection extends DirtyFlag implements MessageCodec<CollectionProto> {
    /**
     * Each key is the same object as its champ's position, so changing a stored champ's position
     * would leave it filed under its old order.
     */
    private Map<ChampSeason, Champ> seasons;

    public ChampCollection() {
        this.seasons = new TreeMap<>();
    }

    @Override
    protected void onConsumed() {
        for (Map.Entry<ChampSeason, Champ> entry : seasons.entrySet()) {
            entry.getValue().consumeDirty();
        }
    }

    @Override
    public void readFrom(CollectionProto proto) {
        clear();
        for (ChampProto champProto : proto.getChampsList()) {
            Champ champ = new Champ(new ChampSeason(0, 0));
            champ.readFrom(champProto);
            // A later proto with the same season replaces the earlier champ for that key.
            seasons.put(champ.getPosition(), champ);
        }
        consumeDirty();
    }

    public Array<Champ> toArray() {
        Array<Champ> result = new Array<>();
        for (Map.Entry<ChampSeason, Champ> entry : seasons.entrySet()) {
            result.add(entry.getValue());
        }
        return result;
    }

    /**
     * Returns the earliest season that is not done, or null when all are done or the map is empty.
     */
    public Champ firstUnfinished() {
        for (Champ champ : seasons.values()) {
            if (!champ.isDone())
                return champ;
        }
        return null;
    }

    public boolean hasUnfinished() {
        for (Champ champ : seasons.values()) {
            if (!champ.isDone())
                return true;
        }
        return false;
    }

    /**
     * setDone marks each champ it changes as dirty; champs that are already done are left alone.
     */
    public void completeRemaining() {
        for (Champ champ : seasons.values()) {
            if (!champ.isDone())
                champ.setDone(true);
        }
    }

    @Override
    public CollectionProto parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return CollectionProto.parseFrom(data);
    }

    public void clear() {
        seasons.clear();
    }
}
