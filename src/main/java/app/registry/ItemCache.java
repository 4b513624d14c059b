/*
 * Caches CarSet objects by version, built from the nodes of a Filter2 message and written back out
 * as one. Unlike most of the other caches, a lookup miss returns a new default set instead of
 * null. load must still run first, because find checks a map that is null until then. save writes
 * the sets in ascending version order.
 */
package app.registry;

import app.items.carset.CarSet;
import app.messages.CarProtos2.CarSetProto;
import app.messages.MessageTypes.Filter2;
import app.messages.MessageTypes.Filter2.Builder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

public class ItemCache {
   private static HashMap<Integer, CarSet> entries;

   // Unknown versions get a fresh, unregistered set.
   public static CarSet find(int version) {
      // Two misses for the same version return two separate objects, so changes made to a default
      // set are not visible to later calls.
      return !entries.containsKey(version) ? (new CarSet()).setVersion(version) : entries.get(version);
   }

   public static synchronized void load(Filter2 filter) {
      entries = new HashMap();
      Iterator iterator = filter.getNodesList().iterator();

      while(iterator.hasNext()) {
         CarSetProto proto = (CarSetProto)iterator.next();
         // The version is set from the proto before readFrom, and the key is taken from getVersion
         // afterwards, so a repeated version keeps the last set.
         CarSet carSet = (new CarSet()).setVersion(proto.getVersion());
         carSet.readFrom(proto);
         entries.put(carSet.getVersion(), carSet);
      }

   }

   public static Filter2 save() {
      Builder builder = Filter2.newBuilder();
      // The TreeMap copy sorts by version, e.g. 3, 1 is written as 1, 3.
      TreeMap sorted = new TreeMap(entries);
      Iterator iterator = sorted.values().iterator();

      while(iterator.hasNext()) {
         CarSet carSet = (CarSet)iterator.next();
         builder.addNodes(carSet.toProto());
      }

      return builder.build();
   }
}
