/*
 * Keeps TimingGear objects in a static map keyed by level, read from a Bundle2 message and
 * serialized back into one. Call load before find, findAll or save, since the map is null until
 * then. A load discards all earlier gears, and save writes them in ascending key order.
 */
package app.registry;

import car.TimingGear;
import app.messages.CatalogTables.TimingGearProto;
import app.messages.MessageTypes.Bundle2;
import app.messages.MessageTypes.Bundle2.Builder;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

public class TimingGearCache {
   private static HashMap<Integer, TimingGear> entries;

   public static TimingGear find(int id) {
      return entries.get(id);
   }

   public static Collection<TimingGear> findAll() {
      // Values view of the map from the latest load, unordered; a reload replaces the map rather
      // than updating this view.
      return entries.values();
   }

   public static synchronized void load(Bundle2 bundle) {
      entries = new HashMap();
      Iterator iterator = bundle.getItemsList().iterator();

      while(iterator.hasNext()) {
         TimingGearProto timing = (TimingGearProto)iterator.next();
         // -1 is only the starting value; readFrom supplies the real data from the message.
         TimingGear gear = new TimingGear(-1);
         gear.readFrom(timing);
         // Keyed by getLevel() after fromProto. A repeated id keeps the last gear.
         entries.put(gear.getLevel(), gear);
      }

   }

   public static Bundle2 save() {
      Builder builder = Bundle2.newBuilder();
      // Sorting through the TreeMap copy orders saved items by key, e.g. 5, 3 becomes 3, 5.
      TreeMap sorted = new TreeMap(entries);
      Iterator iterator = sorted.values().iterator();

      while(iterator.hasNext()) {
         TimingGear gear = (TimingGear)iterator.next();
         builder.addItems(gear.toItem());
      }

      return builder.build();
   }
}
