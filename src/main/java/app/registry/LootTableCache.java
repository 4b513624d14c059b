/*
 * Keeps LootTable objects in a static map with long keys, loaded from an ItemList5 message and
 * saved back into one. find and save depend on an earlier load, because the map is null before
 * that. Each load rebuilds the map, and save emits tables in ascending id order.
 */
package app.registry;

import app.lootbox.model.LootTable;
import app.messages.CarProtos2.Item2;
import app.messages.MessageTypes.ItemList5;

import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

public class LootTableCache {
   /**
    * Long keys, so lookups must pass a long; a boxed Integer would not match any entry.
    */
   private static HashMap<Long, LootTable> entries;

   public static LootTable find(long id) {
      return entries.get(id);
   }

   public static synchronized void load(ItemList5 list) {
      entries = new HashMap();
      Iterator iterator = list.getItemsList().iterator();

      while(iterator.hasNext()) {
         Item2 item = (Item2)iterator.next();
         // The message goes both to the constructor and to readFrom. The key is getId afterwards,
         // and a repeated id keeps the last table.
         LootTable table = new LootTable(item);
         table.readFrom(item);
         entries.put(table.getId(), table);
      }

   }

   public static ItemList5 save() {
      app.messages.MessageTypes.ItemList5.Builder builder = ItemList5.newBuilder();
      // Sorting through a TreeMap orders output by numeric id.
      TreeMap sorted = new TreeMap(entries);
      Iterator iterator = sorted.values().iterator();

      while(iterator.hasNext()) {
         LootTable table = (LootTable)iterator.next();
         builder.addItems(table.toProto());
      }

      return builder.build();
   }
}
