/*
 * Holds GearSet objects from the groups of a GroupList message and serializes them back into one.
 * Entries are keyed by getIndex rather than by the id passed to the constructor, and find looks up
 * by that index. load must run first, because the map is null until then, and save writes the sets
 * in ascending index order.
 */
package app.registry;

import car.GearSet;
import app.messages.CarProtos.GearSetProto;
import app.messages.MessageTypes.GroupList;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

public class StopCache {
   private static HashMap<Integer, GearSet> entries;

   public static GearSet find(int index) {
      return entries.get(index);
   }

   public static Collection<GearSet> findAll() {
      // Unordered live view of the current map; a later reload leaves this view on the old map.
      return entries.values();
   }

   public static synchronized void load(GroupList list) {
      entries = new HashMap();
      Iterator iterator = list.getGroupsList().iterator();

      while(iterator.hasNext()) {
         GearSetProto group = (GearSetProto)iterator.next();
         // The message id goes into the constructor before readFrom fills the rest of the data.
         GearSet gearSet = new GearSet(group.getId());
         gearSet.readFrom(group);
         // Keyed by index, not by id; two groups with the same index keep only the later one.
         entries.put(gearSet.getIndex(), gearSet);
      }

   }

   public static GroupList save() {
      app.messages.MessageTypes.GroupList.Builder builder = GroupList.newBuilder();
      // Sorting through a TreeMap makes save follow ascending index order.
      TreeMap sorted = new TreeMap(entries);
      Iterator iterator = sorted.values().iterator();

      while(iterator.hasNext()) {
         GearSet gearSet = (GearSet)iterator.next();
         builder.addGroups(gearSet.toProto());
      }

      return builder.build();
   }
}
