/*
 * Holds a static Brakes table keyed by level, read from a Geometry message and written back out as
 * one. load has to come first, as the map is null until then. A load replaces all earlier entries,
 * and save lists items in ascending key order.
 */
package app.registry;

import car.Brakes;
import app.messages.CatalogTables.BrakesProto;
import app.messages.MessageTypes.Geometry;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

public class BrakesCache {
   private static HashMap<Integer, Brakes> entries;

   public static Brakes find(int id) {
      return entries.get(id);
   }

   public static Collection<Brakes> findAll() {
      // Unordered live view of the current map; a view taken before a reload does not see the
      // newly loaded brakes.
      return entries.values();
   }

   public static synchronized void load(Geometry geometry) {
      // A fresh map per load, so brakes missing from the new message disappear from the table.
      entries = new HashMap();
      Iterator iterator = geometry.getItemsList().iterator();

      while(iterator.hasNext()) {
         BrakesProto port = (BrakesProto)iterator.next();
         Brakes brakes = new Brakes(-1);
         brakes.readFrom(port);
         // Keyed by getLevel() after fromProto, not by the -1 passed in. A repeated id keeps the last
         // entry.
         entries.put(brakes.getLevel(), brakes);
      }

   }

   public static Geometry save() {
      app.messages.MessageTypes.Geometry.Builder builder = Geometry.newBuilder();
      // Going through a TreeMap sorts by key, so item order in the output does not depend on
      // HashMap iteration.
      TreeMap sorted = new TreeMap(entries);
      Iterator iterator = sorted.values().iterator();

      while(iterator.hasNext()) {
         Brakes brakes = (Brakes)iterator.next();
         builder.addItems(brakes.toItem());
      }

      return builder.build();
   }
}
