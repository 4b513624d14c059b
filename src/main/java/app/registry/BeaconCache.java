/*
 * Keeps a static table of EngineTuning objects, keyed by level, rebuilt from a RecordList2 message
 * and written back out as one. load must run before find or save, because the map stays null until
 * then. Each load replaces the whole table, and save emits records in ascending key order.
 */
package app.registry;

import car.EngineTuning;
import app.messages.CatalogTables.EngineTuningProto;
import app.messages.MessageTypes.RecordList2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

public class BeaconCache {
   /**
    * Null until the first load; keys are each tuning's level as read from its message.
    */
   private static HashMap<Integer, EngineTuning> entries;

   public static EngineTuning find(int level) {
      return entries.get(level);
   }

   public static synchronized void load(RecordList2 list) {
      entries = new HashMap();
      Iterator iterator = list.getRecordsList().iterator();

      while(iterator.hasNext()) {
         EngineTuningProto beacon = (EngineTuningProto)iterator.next();
         // The -1 is replaced by readFrom, and the key comes from getLevel afterwards, so a
         // repeated level keeps the last record.
         EngineTuning tuning = new EngineTuning(-1);
         tuning.readFrom(beacon);
         entries.put(tuning.getLevel(), tuning);
      }

   }

   public static RecordList2 save() {
      app.messages.MessageTypes.RecordList2.Builder builder = RecordList2.newBuilder();
      // Copying into a TreeMap sorts by key, e.g. levels 3, 1, 2 are written as 1, 2, 3 whatever
      // the HashMap order.
      TreeMap sorted = new TreeMap(entries);
      Iterator iterator = sorted.values().iterator();

      while(iterator.hasNext()) {
         EngineTuning tuning = (EngineTuning)iterator.next();
         builder.addRecords(tuning.toProto());
      }

      return builder.build();
   }
}
