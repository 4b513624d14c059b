/*
 * Keeps a tournament's entries in a sorted set ordered by TournamentEntry.compareTo, with a second
 * map indexing them by id. One read-write lock guards both through TimedLocks. clear and
 * setEntries take the write lock, and readers get a copied list under the read lock, so callers
 * never iterate the live set.
 */
package app.scheduler;

import com.badlogic.gdx.utils.LongMap;

import app.error.GameException;
import app.messages.AdvancedOptions;
import app.util.TimedLocks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class EntryList {
    private final AdvancedOptions.EntryListMessage.Builder builder;
    private final TreeSet<TournamentEntry> entries;
    private final LongMap<TournamentEntry> entriesById;
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private byte[] cachedBytes;

    public EntryList() {
        this.entries = new TreeSet<>();
        this.entriesById = new LongMap<>();
        this.builder = AdvancedOptions.EntryListMessage.newBuilder();
    }

    private void clearEntries() {
        this.entries.clear();
        this.entriesById.clear();
        this.cachedBytes = null;
    }

    private ArrayList copyEntries() {
        return new ArrayList(this.entries);
    }

    /**
     * Adds without clearing, so setEntries appends to the entries already held; a caller that
     * wants a replacement calls clear first. Runs only under the write lock.
     */
    private void addAll(final List<TournamentEntry> x) {
        Iterator<TournamentEntry> iterator2 = x.iterator();
        while (iterator2.hasNext()) {
            final TournamentEntry x2 = iterator2.next();
            this.entries.add(x2);
            this.entriesById.put(x2.getId(), x2);
        }
        this.cachedBytes = null;
    }

    public void clear() throws GameException {
        TimedLocks.instance.runWithWriteLock(this.lock, () -> clearEntries());
    }

    /**
     * Returns a new list in sorted order taken under the read lock; changes to it do not affect
     * this list.
     */
    public List<TournamentEntry> getEntries() throws GameException {
        return TimedLocks.instance.callWithReadLock(this.lock, () -> copyEntries());
    }

    public void setEntries(final List<TournamentEntry> x) throws GameException {
        TimedLocks.instance.runWithWriteLock(this.lock, () -> addAll(x));
    }
}
