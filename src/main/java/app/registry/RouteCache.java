/*
 * Loads TuningSnapshot objects from a Catalog into a static TreeMap keyed by id and also keeps a
 * sorted int array of those ids. load fills the map and then rebuilds the array, so the two match
 * after each load. find, getKeys and save expect load to have run first, and save writes the
 * snapshots in ascending id order.
 */
package app.registry;

import app.net.tuning.TuningSnapshot;
import app.messages.CarProtos2.Item;
import app.messages.MessageTypes.Catalog;

import java.util.Iterator;
import java.util.TreeMap;

public class RouteCache {
   /**
    * Mirrors the map's key set in ascending order; null until the first load.
    */
   private static int[] keys;
   private static TreeMap<Integer, TuningSnapshot> entries;

   public static TuningSnapshot find(int id) {
      return entries.get(id);
   }

   public static int[] getKeys() {
      // Returns the stored array itself, so a caller writing into it changes what later callers
      // see.
      return keys;
   }

   public static synchronized void load(Catalog catalog) {
      entries = new TreeMap();
      Iterator iterator = catalog.getItemsList().iterator();

      while(iterator.hasNext()) {
         Item item = (Item)iterator.next();
         TuningSnapshot snapshot = new TuningSnapshot();
         snapshot.readFrom(item);
         entries.put(snapshot.getId(), snapshot);
      }

      // Must follow the loop so that the array matches the full map; calling it earlier would
      // leave it out of step.
      buildIndex();
   }

   // Copies the sorted ids into the keys array.
   private static void buildIndex() {
      keys = new int[entries.size()];
      int index = 0;

      Integer key;
      // The update clause stores each key after it is fetched. E.g. ids 7, 2, 9 give the keys
      // array [2, 7, 9], because TreeMap iterates in ascending order.
      for(Iterator iterator = entries.keySet().iterator(); iterator.hasNext(); keys[index++] = key) {
         key = (Integer)iterator.next();
      }

   }

   public static Catalog save() {
      app.messages.MessageTypes.Catalog.Builder builder = Catalog.newBuilder();
      // The map is already sorted, so the copy gives the same ascending id order as keys.
      TreeMap sorted = new TreeMap(entries);
      Iterator iterator = sorted.values().iterator();

      while(iterator.hasNext()) {
         TuningSnapshot snapshot = (TuningSnapshot)iterator.next();
         builder.addItems(snapshot.buildMessage());
      }

      return builder.build();
   }
}
