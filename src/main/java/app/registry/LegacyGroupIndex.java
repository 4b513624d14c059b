/*
 * Builds two views of the market filters in one pass of load. One is a flat map from filter id to
 * filter; the other maps each sort order to that group's members.
 */
package app.registry;

import app.messages.CarProtos2.MarketFilterProto;
import app.messages.MessageTypes.MarketList;
import app.net.market.MarketFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

@Deprecated
public class LegacyGroupIndex {

    private static HashMap<Integer, MarketFilter> groupsById;
    private static HashMap<Integer, Map<Integer, MarketFilter>> membersByGroup;

    /**
     * The lookup key is a filter's id, as stored by load, not a sort-order group.
     */
    public static MarketFilter findGroup(int groupId) {
        return groupsById.get(groupId);
    }

    /**
     * A group with no filters returns a new empty list. Otherwise it returns the live values view
     * of the group's TreeMap; for example, ids 7 and 2 in sort order 4 come back as 2, 7.
     */
    public static Collection<MarketFilter> groupMembers(int groupId) {
        if (membersByGroup.get(groupId) == null) {
            return new ArrayList<>();
        }
        return membersByGroup.get(groupId).values();
    }

    /**
     * A filter's group is its sort order, the category slot it fills on the market screen
     * (MarketStage's filterValues); members are ordered by id.
     */
    public static synchronized void load(MarketList list) {
        groupsById = new HashMap<>();
        membersByGroup = new HashMap<>();
        for (MarketFilterProto proto : list.getFiltersList()) {
            MarketFilter filter = new MarketFilter();
            filter.readFrom(proto);
            groupsById.put(filter.getId(), filter);
            // computeIfAbsent creates a group's TreeMap only for its first filter, so later
            // filters join the same map.
            membersByGroup.computeIfAbsent(filter.getSortOrder(), group -> new TreeMap<>()).put(filter.getId(), filter);
        }
    }
}
