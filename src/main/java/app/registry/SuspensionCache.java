/*
 * Keeps Suspension objects keyed by level, loaded from a RecordList message and written back into
 * one. find, findAll and save all require a prior load, because the map is null until then. Each
 * load replaces the entire map, and save writes the items in ascending key order.
 */
package app.registry;

import car.Suspension;
import app.messages.CatalogTables.SuspensionProto;
import app.messages.MessageTypes.RecordList;
import app.messages.MessageTypes.RecordList.Builder;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

public class SuspensionCache {
   private static HashMap<Integer, Suspension> entries;

   public static Suspension find(int id) {
      return entries.get(id);
   }

   public static Collection<Suspension> findAll() {
      // A values view of the map from the last load, in no defined order; it does not follow a
      // later reload.
      return entries.values();
   }

   public static synchronized void load(RecordList list) {
      // A new map per load, so suspensions absent from this list are dropped.
      entries = new HashMap();
      Iterator iterator = list.getItemsList().iterator();

      while(iterator.hasNext()) {
         SuspensionProto track = (SuspensionProto)iterator.next();
         Suspension suspension = new Suspension(-1);
         suspension.readFrom(track);
         // Keyed by getLevel() after fromProto, not by the -1 passed in. A repeated id keeps the last
         // entry.
         entries.put(suspension.getLevel(), suspension);
      }

   }

   public static RecordList save() {
      Builder builder = RecordList.newBuilder();
      // The TreeMap copy sorts by key, e.g. 7, 1, 4 becomes 1, 4, 7 in the output.
      TreeMap sorted = new TreeMap(entries);
      Iterator iterator = sorted.values().iterator();

      while(iterator.hasNext()) {
         Suspension suspension = (Suspension)iterator.next();
         builder.addItems(suspension.toItem());
      }

      return builder.build();
   }
}
