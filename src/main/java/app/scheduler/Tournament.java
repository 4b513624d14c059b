/*
 * Represents one scheduled tournament decoded from a TournamentMessage: its id, config id, status,
 * task and end times, and a top list kept in an EntryList. Instances are built only through
 * fromBytes or fromProto, which call readFrom on a fresh object, and readFrom clears the top list
 * before loading new entries. The config is looked up lazily from ItemRecordIndex on the first
 * getBase call.
 */
package app.scheduler;

import com.google.protobuf.InvalidProtocolBufferException;

import app.error.GameException;
import app.codec.MessageCodec;

import app.messages.AdvancedOptions.TournamentEntryMessage;
import app.messages.AdvancedOptions.TournamentMessage;
import app.registry.ItemRecordIndex;
import app.scheduler.tournament.TournamentConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class Tournament implements MessageCodec<TournamentMessage> {
    private long id = -1L;
    private int baseId = -1;
    private TournamentConfig base = null;
    private TournamentStatus status;
    private long taskTime;
    private EntryList top;
    private byte[] rawBytes;
    private long endTime;

    private ReentrantLock lock;

    /**
     * Clears first and then adds the new entries, so an empty list leaves the top list empty
     * rather than keeping the old entries.
     */
    public void replaceTop(final List<TournamentEntry> entries) throws GameException {
        top.clear();
        rawBytes = null;
        if (entries.isEmpty()) {
            return;
        }
        top.setEntries(entries);
    }

    @Override
    public void readFrom(final TournamentMessage tm) {
        clearTop();
        id = tm.getId();
        baseId = tm.getBaseId();
        // The proto enum is mapped by name, so every status name sent must exist in
        // TournamentStatus, or Enum.valueOf throws IllegalArgumentException.
        status = TournamentStatus.valueOf(tm.getStatus().toString());
        taskTime = tm.getTaskTime();
        endTime = tm.getEndTime();
        final List<TournamentEntryMessage> topEntriesList = tm.getEntriesList();
        if (topEntriesList.isEmpty()) {
            return;
        }

        // If the locked add throws a GameException, it is dropped and readFrom returns normally.
        try {
            List<TournamentEntry> entries = new ArrayList<>();
            for (TournamentEntryMessage x : topEntriesList) {
                entries.add(TournamentEntry.fromProto(x));
            }
            top.setEntries(entries);
        } catch (GameException ignored) {
        }
    }

    private Tournament() {
        status = TournamentStatus.NONE;
        taskTime = -1L;
        endTime = -1L;
        top = null;
        rawBytes = null;
        lock = new ReentrantLock();

        top = new EntryList();
    }

    /**
     * Returns null for null input or for bytes that fail to parse.
     */
    public static Tournament fromBytes(final byte[] dataFromNetwork) {
        if (dataFromNetwork == null) {
            return null;
        }
        try {
            return fromProto(TournamentMessage.parseFrom(dataFromNetwork));
        } catch (InvalidProtocolBufferException e) {
            return null;
        }
    }

    public static Tournament fromProto(final TournamentMessage xp) {
        Tournament e = new Tournament();
        e.readFrom(xp);
        return e;
    }

    public TournamentConfig getBase() {
        // Cached after the first lookup; readFrom does not clear this cache.
        if (base == null) {
            base = ItemRecordIndex.findItem(getBaseId());
        }
        return base;
    }

    public int getBaseId() {
        return baseId;
    }

    public long getEndTime() {
        return endTime;
    }

    public TournamentStatus getStatus() {
        return status;
    }

    public long getTaskTime() {
        return taskTime;
    }

    /**
     * Returns a sorted copy taken under the read lock.
     */
    public List<TournamentEntry> getTop() throws GameException {
        return top.getEntries();
    }

    @Override
    public TournamentMessage parseFrom(final byte[] data) throws InvalidProtocolBufferException {
        return TournamentMessage.parseFrom(data);
    }

    /**
     * A GameException from the locked clear is rethrown unchecked, so readFrom and its callers may
     * see a RuntimeException.
     */
    public void clearTop() {
        try {
            this.top.clear();
        } catch (GameException e) {
            throw new RuntimeException(e);
        }
        this.rawBytes = null;
    }


    public long getId() {
        return id;
    }

    @Override
    public String toString() {
        return "Tournament{" +
                "id=" + id +
                ", baseId=" + baseId +
                ", base=" + base +
                ", status=" + status +
                ", taskTime=" + taskTime +
                ", endTime=" + endTime +
                ", top=" + top +
                '}';
    }
}
