/*
 * Keeps Tires objects keyed by level, loaded from the pages of an Extra message and written back
 * as pages. load must precede find, findAll and save, because the map is null until then. Each
 * load rebuilds the map, and save writes the tires in ascending key order.
 */
package app.registry;

import car.Tires;
import app.messages.CatalogTables.Page;
import app.messages.MessageTypes.Extra;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

public class TiresCache {
   private static HashMap<Integer, Tires> entries;

   public static Tires find(int id) {
      return entries.get(id);
   }

   public static Collection<Tires> findAll() {
      // Live, unordered view of the current map; a view taken before a reload keeps showing the
      // old tires.
      return entries.values();
   }

   public static synchronized void load(Extra extra) {
      entries = new HashMap();
      Iterator iterator = extra.getPagesList().iterator();

      while(iterator.hasNext()) {
         Page page = (Page)iterator.next();
         // -1 is replaced by readFrom, and the key comes from getLevel afterwards, so a repeated
         // level keeps the last page's tires.
         Tires tires = new Tires(-1);
         tires.readFrom(page);
         entries.put(tires.getLevel(), tires);
      }

   }

   public static Extra save() {
      app.messages.MessageTypes.Extra.Builder builder = Extra.newBuilder();
      // The TreeMap copy sorts by key, so pages are saved in ascending level order.
      TreeMap sorted = new TreeMap(entries);
      Iterator iterator = sorted.values().iterator();

      while(iterator.hasNext()) {
         Tires tires = (Tires)iterator.next();
         builder.addPages(tires.toItem());
      }

      return builder.build();
   }
}
