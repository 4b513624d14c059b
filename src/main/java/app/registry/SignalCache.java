/*
 * Keeps TaskConfig objects in a static map keyed by id, built from an ItemList2 message and saved
 * back into one. load must be called before find or save, because the map is null until then. Each
 * load replaces the previous contents, and save writes the configs in ascending id order.
 */
package app.registry;

import app.messages.CarProtos2.TaskConfigProto;
import app.messages.MessageTypes.ItemList2;
import app.race.task.reward.TaskConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

public class SignalCache {
   /**
    * Keyed by each config's getId after it is read; null before the first load.
    */
   private static HashMap<Integer, TaskConfig> entries;

   public static TaskConfig find(int id) {
      return entries.get(id);
   }

   public static synchronized void load(ItemList2 list) {
      entries = new HashMap();
      Iterator iterator = list.getItemsList().iterator();

      while(iterator.hasNext()) {
         TaskConfigProto task = (TaskConfigProto)iterator.next();
         // The id from the message is passed in, and the key is re-read from getId after readFrom;
         // a repeated id keeps the last config.
         TaskConfig config = new TaskConfig(task.getId());
         config.readFrom(task);
         entries.put(config.getId(), config);
      }

   }

   public static ItemList2 save() {
      app.messages.MessageTypes.ItemList2.Builder builder = ItemList2.newBuilder();
      // The TreeMap copy sorts by id, e.g. 8, 3 is written as 3, 8.
      TreeMap sorted = new TreeMap(entries);
      Iterator iterator = sorted.values().iterator();

      while(iterator.hasNext()) {
         TaskConfig config = (TaskConfig)iterator.next();
         builder.addItems(config.toProto());
      }

      return builder.build();
   }
}
