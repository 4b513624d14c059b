/*
 * Caches ItemBundle objects by capacity, loaded from a Background message and saved back into one.
 * A lookup for an unknown capacity returns a new empty bundle with that capacity rather than null.
 * load must run before find or save, because the map is null until then. save writes the bundles
 * in ascending capacity order.
 */
package app.registry;

import app.bag.ItemBundle;
import app.messages.ItemTableIndex.BagProto;
import app.messages.MessageTypes.Background;

import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

public class ProfileCache {
   private static HashMap<Integer, ItemBundle> entries;

   // Unknown capacities get a fresh, unregistered bundle.
   public static ItemBundle find(int capacity) {
      // Each miss builds a separate new bundle and stores nothing, so edits to it are lost on the
      // next call.
      if (!entries.containsKey(capacity)) {
         return new ItemBundle(capacity);
      } else {
         return entries.get(capacity);
      }
   }

   public static synchronized void load(Background background) {
      entries = new HashMap();
      Iterator iterator = background.getItemsList().iterator();

      while(iterator.hasNext()) {
         BagProto entry = (BagProto)iterator.next();
         // The capacity goes into the constructor, but the key is read back from getCapacity after
         // readFrom; a repeated capacity keeps the last bundle.
         ItemBundle bundle = new ItemBundle(entry.getCapacity());
         bundle.readFrom(entry);
         entries.put(bundle.getCapacity(), bundle);
      }

   }

   public static Background save() {
      app.messages.MessageTypes.Background.Builder builder = Background.newBuilder();
      // Capacities come out in ascending order because of the TreeMap copy.
      TreeMap sorted = new TreeMap(entries);
      Iterator iterator = sorted.values().iterator();

      while(iterator.hasNext()) {
         ItemBundle bundle = (ItemBundle)iterator.next();
         builder.addItems(bundle.toProto());
      }

      return builder.build();
   }
}
