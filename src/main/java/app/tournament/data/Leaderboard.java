/*
 * Holds one page of a leaderboard decoded from a LeaderboardMessage: total, page number, entries
 * and an optional leader, plus the TopRequest filter used to ask for it. readFrom clears the
 * entries, page and leader before loading. copyFrom lets another board's page, entries and leader
 * replace this one's.
 */
package app.tournament.data;

import com.google.protobuf.InvalidProtocolBufferException;

import app.messages.CarProtos.LeaderboardMessage;
import app.messages.CarProtos.TopEntryMessage;
import app.codec.MessageCodec;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Leaderboard implements MessageCodec<LeaderboardMessage> {
    private TopEntry leader;
    private long timestamp = 0L;
    private int total = -1;
    private int page = -1;
    private List<TopEntry> entries;
    private TopRequest filter;

    public Leaderboard() {
        // A copy-on-write list lets readers iterate while readFrom refills it. The filter starts
        // as TopRequest.defaults(), a stage top for stage 1.
        this.entries = new CopyOnWriteArrayList();
        this.filter = TopRequest.defaults();
    }

    /**
     * Prints the parse error and returns null; null input also gives null.
     */
    public static Leaderboard fromBytes(final byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        Leaderboard x = new Leaderboard();
        try {
            x.readFrom(LeaderboardMessage.parseFrom(bytes));
            return x;
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public LeaderboardMessage parseFrom(final byte[] data) throws InvalidProtocolBufferException {
        return LeaderboardMessage.parseFrom(data);
    }

    @Override
    public void readFrom(final LeaderboardMessage proto) {
        if (proto == null) {
            throw new IllegalArgumentException("proto is null");
        }
        clearEntries();
        total = proto.getTotal();
        List<TopEntryMessage> topEntryMessageList = proto.getEntriesList();
        for (TopEntryMessage x : topEntryMessageList) {
            entries.add(TopEntry.fromProto(x));
        }
        page = proto.getPage();
        // Without a leader in the message, leader stays null from clearEntries.
        if (proto.hasLeader()) {
            leader = TopEntry.fromProto(proto.getLeader());
        }
    }

    public List<TopEntry> getEntries() {
        return entries;
    }

    public TopEntry getLeader() {
        return leader;
    }

    public TopRequest getFilter() {
        return filter;
    }

    public int getPage() {
        return page;
    }

    public void clearEntries() {
        entries.clear();
        page = -1;
        leader = null;
    }

    public void setFilter(final TopRequest filter) {
        this.filter = filter;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Takes the other board's list object itself, so both boards then share one list; total and
     * filter are not copied.
     */
    public void copyFrom(final Leaderboard leaderboard) {
        setPage(leaderboard.getPage());
        this.entries = leaderboard.getEntries();
        this.leader = leaderboard.getLeader();
    }
}
