/*
 * Keeps a set of contribution records keyed by id and decoded from a list message. withData parses
 * the bytes and passes the result to readFrom. readFrom replaces the timestamp and rebuilds the
 * map, so each read discards earlier entries. getSortedContributions then copies the values out
 * and orders them by level.
 */
package app.guild;

import app.codec.MessageCodec;
import app.game.network.proto.messages.GuildProtos;

import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContributionList implements MessageCodec<GuildProtos.ContributionListProto> {

    private long timestamp;

    private HashMap<Long, Contribution> byId;

    public ContributionList(long timestamp) {
        this.timestamp = timestamp;
        this.byId = new HashMap<>();
    }

    @Override
    public GuildProtos.ContributionListProto parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return GuildProtos.ContributionListProto.parseFrom(bytes);
    }

    /**
     * Reads the list from the bytes of its message and returns it.
     */
    public ContributionList withData(byte[] bytes) throws InvalidProtocolBufferException {
        readFrom(parseFrom(bytes));
        return this;
    }

    @Override
    public void readFrom(GuildProtos.ContributionListProto proto) {
        this.timestamp = proto.getTimestamp();

        // Clearing before the loop makes the map hold only the latest message's entries. Entries
        // that share an id collapse into one, and the later one in the list wins because put
        // overwrites.
        clear();

        for (GuildProtos.ContributionProto contrib : proto.getContributionsList()) {
            Contribution contribution = new Contribution();
            contribution.readFrom(contrib);
            byId.put(contrib.getId(), contribution);
        }
    }

    // Highest level first
    public List<Contribution> getSortedContributions() {
        List<Contribution> sortedContributions = new ArrayList<>();
        for (Map.Entry<Long, Contribution> entry : byId.entrySet()) {
            sortedContributions.add(entry.getValue());
        }

        // Sorts by level, highest first: levels 3, 7, 5 come out as 7, 5, 3. Equal levels compare
        // as 0, so their relative order follows the map's iteration order, which HashMap does not
        // define.
        Collections.sort(sortedContributions, (left, right) -> {
            if (left.getLevel() < right.getLevel()) {
                return 1;
            } else if (left.getLevel() > right.getLevel()) {
                return -1;
            }

            return 0;
        });

        return sortedContributions;
    }

    // region Util

    public void clear() {
        this.byId.clear();
    }

    public int size() {
        return this.byId.size();
    }

    // endregion

}
