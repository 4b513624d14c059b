/*
 * Static registry of drive traction parts. load rebuilds an id map from a message list, the
 * getters read it, and save writes the parts back out sorted by key. The map is null until load
 * runs, so the getters and save need a prior load.
 */
package app.registry;

import app.messages.CatalogTables.DriveTractionMessage;
import app.messages.MessageTypes.ItemList11;
import car.DriveTractionPart;

import java.util.Collection;
import java.util.HashMap;
import java.util.TreeMap;

public class DriveTractionCache {

   private static HashMap<Integer, DriveTractionPart> partsById;

   /**
    * An id with no part returns null.
    */
   public static DriveTractionPart getPart(int id) {
      return partsById.get(id);
   }

   public static Collection<DriveTractionPart> getParts() {
      return partsById.values();
   }
   
   public static synchronized void load(ItemList11 items) {

      DriveTractionCache.partsById = new HashMap<Integer, DriveTractionPart>();

      for (DriveTractionMessage item : items.getItemsList()) {

         // Each part starts with -1 and is then filled by readFrom. It is keyed by whatever
         // getLevel returns afterwards, so two messages with the same level keep only the later
         // one.
         DriveTractionPart part = new DriveTractionPart(-1);
         part.readFrom(item);

         DriveTractionCache.partsById.put(part.getLevel(), part);
      }
   }

   public static ItemList11 save() {

      ItemList11.Builder items = ItemList11.newBuilder();

      // Copying into a TreeMap writes the parts in ascending key order whatever the HashMap order
      // is; for example, keys 3, 1, 2 are written as 1, 2, 3.
      for (DriveTractionPart part : new TreeMap<>(DriveTractionCache.partsById).values()) {
         items.addItems(part.buildProto());
      }

      return items.build();
   }
}
