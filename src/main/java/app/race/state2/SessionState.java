/*
 * Session settings held together: an id set, a rating map, a level and a pending counter, loaded
 * from a settings Config message. acquire and release change the counter while holding a lock
 * through TimedLocks, while readFrom and the getters access the fields without that lock.
 */
package app.race.state2;

import app.codec.MessageCodec;
import app.error.GameException;
import app.messages.SettingsProto;
import app.race.state.rating.RatingMap;
import app.util.TimedLocks;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.concurrent.locks.ReentrantLock;

public class SessionState implements MessageCodec<SettingsProto.Config> {

    private IdSet idSet;
    private RatingMap ratingMap;
    private int pending;
    private int level;
    /**
     * Taken only around the pending changes made by acquire and release.
     */
    private ReentrantLock lock;

    public SessionState() {
        this.idSet = new IdSet();
        this.ratingMap = new RatingMap();
        this.pending = 0;
        this.level = 0;
        this.lock = new ReentrantLock();
    }

    private void decrementPending() {
        pending = pending - 1;

        // Floor at zero: with pending at 0, release leaves it at 0 instead of -1.
        if (pending < 0) {
            pending = 0;
        }
    }

    private void incrementPending() {
        pending = pending + 1;
    }

    @Override
    public SettingsProto.Config parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return SettingsProto.Config.parseFrom(data);
    }

    public SessionState release() throws GameException {
        // The decrement runs through TimedLocks' runWithLock, and any GameException it throws goes
        // to the caller.
        TimedLocks.instance.runWithLock(lock, () -> decrementPending());
        return this;
    }

    @Override
    public void readFrom(SettingsProto.Config config) {
        reset();

        // The existing IdSet and RatingMap objects are refilled, not replaced, so references got
        // earlier from getIdSet or getRatingMap show the new contents.
        idSet.readFrom(config.getFavouritesProto());
        ratingMap.readFrom(config.getUserRatesProto());
        // level and pending come from the Config's getStrikes and getVinylsInCommonBlock values,
        // and they overwrite any count built up by acquire and release.
        level = config.getStrikes();
        pending = config.getVinylsInCommonBlock();
    }

    public int getLevel() {
        return level;
    }

    public RatingMap getRatingMap() {
        return ratingMap;
    }

    public IdSet getIdSet() {
        return idSet;
    }

    public int getPending() {
        return pending;
    }

    public SessionState acquire() throws GameException {
        // Adds one to pending under the lock, with no upper bound; the same GameException rule as
        // release applies.
        TimedLocks.instance.runWithLock(lock, () -> incrementPending());
        return this;
    }

    public void reset() {

    }

}
