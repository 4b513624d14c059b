/*
 * Maintains a static BrakePads table keyed by level, filled from the group list of a Feature2
 * message and saved back into a Feature2. find, findAll and save depend on load having run, since
 * the map is null before that. Each load starts from an empty map, and save writes entries in
 * ascending key order.
 */
package app.registry;

import car.BrakePads;
import app.messages.CatalogTables.BrakePadsProto;
import app.messages.MessageTypes.Feature2;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

public class BrakePadsCache {
   private static HashMap<Integer, BrakePads> entries;

   public static BrakePads find(int id) {
      return entries.get(id);
   }

   public static Collection<BrakePads> findAll() {
      // Live values view of the map built by the most recent load; after another load it still
      // reflects the old map.
      return entries.values();
   }

   public static synchronized void load(Feature2 feature) {
      entries = new HashMap();
      Iterator iterator = feature.getGroupList().iterator();

      while(iterator.hasNext()) {
         // BrakePadsProto here is the CatalogTables type, not the CarProtos2 one used elsewhere.
         BrakePadsProto group = (BrakePadsProto)iterator.next();
         // The -1 passed in does not decide the key: getLevel after readFrom does, and a repeated
         // level overwrites the earlier pads.
         BrakePads pads = new BrakePads(-1);
         pads.readFrom(group);
         entries.put(pads.getLevel(), pads);
      }

   }

   public static Feature2 save() {
      app.messages.MessageTypes.Feature2.Builder builder = Feature2.newBuilder();
      // Sorting through a TreeMap makes the saved group order follow the keys, e.g. 5, 2 becomes
      // 2, 5.
      TreeMap sorted = new TreeMap(entries);
      Iterator iterator = sorted.values().iterator();

      while(iterator.hasNext()) {
         BrakePads pads = (BrakePads)iterator.next();
         builder.addGroup(pads.toItem());
      }

      return builder.build();
   }
}
