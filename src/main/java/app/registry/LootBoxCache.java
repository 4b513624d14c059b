/*
 * Builds a static LootBox table keyed by level from a RecordList3 message and turns it back into a
 * RecordList3 through toRecord. load must run before any lookup or save, because the map is null
 * until then. Every load replaces the whole map, and save writes the boxes in ascending key order.
 */
package app.registry;

import app.lootbox.model.LootBox;
import app.messages.CarProtos2.Record;
import app.messages.MessageTypes.RecordList3;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

public class LootBoxCache {
   private static HashMap<Integer, LootBox> entries;

   public static LootBox find(int id) {
      return entries.get(id);
   }

   public static Collection<LootBox> findAll() {
      // A live values view of the current map. A reload swaps in a new map, so a previously
      // returned view goes stale.
      return entries.values();
   }

   public static synchronized void load(RecordList3 list) {
      entries = new HashMap();
      Iterator iterator = list.getRecordsList().iterator();

      while(iterator.hasNext()) {
         Record record = (Record)iterator.next();
         // -1 is just the starting value before readFrom supplies the real data.
         LootBox lootBox = new LootBox(-1);
         lootBox.readFrom(record);
         // Keyed by getLevel() after fromProto. A repeated id keeps the last loot box.
         entries.put(lootBox.getLevel(), lootBox);
      }

   }

   public static RecordList3 save() {
      app.messages.MessageTypes.RecordList3.Builder builder = RecordList3.newBuilder();
      // Sorting through a TreeMap keeps saved record order independent of HashMap iteration, e.g.
      // 9, 2 becomes 2, 9.
      TreeMap sorted = new TreeMap(entries);
      Iterator iterator = sorted.values().iterator();

      while(iterator.hasNext()) {
         LootBox lootBox = (LootBox)iterator.next();
         builder.addRecords(lootBox.toRecord());
      }

      return builder.build();
   }
}
