package app.registry;

import app.net.market.MarketFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public class LegacyGroupIndex {

    private static HashMap<Integer, MarketFilter> groupsById;
    private static HashMap<Integer, Map<Integer, MarketFilter>> membersByGroup;

    public static MarketFilter findGroup(int groupId) {
        return groupsById.get(groupId);
    }

    /**
     * Returns a fresh empty list for an unknown group, otherwise a live view of that group's
     * member map.
     */
    public static Collection<MarketFilter> groupMembers(int groupId) {
        if (membersByGroup.get(groupId) == null) {
            return new ArrayList<>();
        }
        return membersByGroup.get(groupId).values();
    }
}
