/*
 * Static registry of engine swap parts: load reads an ItemList of EngineSwapMessage into a map
 * keyed by id, lookups read it, and save emits the parts sorted by that id. Nothing is available
 * until load has run once.
 */
package app.registry;

import app.messages.CatalogTables.EngineSwapMessage;
import app.messages.MessageTypes.ItemList;
import car.EngineSwapPart;

import java.util.Collection;
import java.util.HashMap;
import java.util.TreeMap;

public class EngineSwapCache {

   private static HashMap<Integer, EngineSwapPart> itemsById;
   
   /**
    * An id that is not present returns null.
    */
   public static EngineSwapPart getItem(int id) {
      return itemsById.get(id);
   }

   public static Collection<EngineSwapPart> getItems() {
      return itemsById.values();
   }

   public static synchronized void load(ItemList list) {
      
      // Replaced wholesale on each load, so a swap absent from the newer list disappears.
      EngineSwapCache.itemsById = new HashMap<Integer, EngineSwapPart>();
      
      for (EngineSwapMessage item : list.getItemsList()) {
         
         // Built with -1, filled by readFrom, then stored under getLevel; two messages with the
         // same level keep the last one.
         EngineSwapPart blueprint = new EngineSwapPart(-1);
         blueprint.readFrom(item);
         
         EngineSwapCache.itemsById.put(blueprint.getLevel(), blueprint);
      }
   }

   public static ItemList save() {
   
      ItemList.Builder items = ItemList.newBuilder();
   
      // The TreeMap copy sorts the output by key, so the saved list is in ascending id order
      // regardless of input order.
      for (EngineSwapPart blueprint : new TreeMap<Integer, EngineSwapPart>(EngineSwapCache.itemsById).values()) {
         items.addItems(blueprint.buildProto());
      }
   
      return items.build();
   }
}
