/*
 * Keeps a static Camshafts table keyed by level, loaded from a Batch2 message and serialized back
 * into one. load must be called before find, findAll or save, because the map is null until then.
 * Every load rebuilds the map from scratch, and save emits items sorted by key.
 */
package app.registry;

import car.Camshafts;
import app.messages.CatalogTables.CamshaftsProto;
import app.messages.MessageTypes.Batch2;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

public class CamshaftsCache {
   private static HashMap<Integer, Camshafts> entries;

   public static Camshafts find(int id) {
      return entries.get(id);
   }

   public static Collection<Camshafts> findAll() {
      // Returns the values view of the map from the latest load, in no guaranteed order; a later
      // reload replaces the map rather than updating this view.
      return entries.values();
   }

   public static synchronized void load(Batch2 batch) {
      // The new map drops anything from the previous load that this batch does not contain.
      entries = new HashMap();
      Iterator iterator = batch.getItemsList().iterator();

      while(iterator.hasNext()) {
         CamshaftsProto gate = (CamshaftsProto)iterator.next();
         Camshafts camshafts = new Camshafts(-1);
         camshafts.readFrom(gate);
         // Keyed by getLevel() after fromProto, not by the -1 passed in. A repeated id keeps the last
         // entry.
         entries.put(camshafts.getLevel(), camshafts);
      }

   }

   public static Batch2 save() {
      app.messages.MessageTypes.Batch2.Builder builder = Batch2.newBuilder();
      // Sorting through a TreeMap gives ascending key order, e.g. 4, 1, 3 is saved as 1, 3, 4.
      TreeMap sorted = new TreeMap(entries);
      Iterator iterator = sorted.values().iterator();

      while(iterator.hasNext()) {
         Camshafts camshafts = (Camshafts)iterator.next();
         builder.addItems(camshafts.toItem());
      }

      return builder.build();
   }
}
