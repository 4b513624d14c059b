/*
 * Static engine registry: load turns each EngineItem of an ItemList14 into an Engine stored by id,
 * the getters read that map, and save writes the engines back in ascending id order. The map is
 * null until load runs, so the getters and save need a prior load.
 */
package app.registry;

import app.messages.CatalogTables.EngineItem;
import app.messages.MessageTypes.ItemList14;
import car.Engine;

import java.util.Collection;
import java.util.HashMap;
import java.util.TreeMap;

public class EngineCache {

   private static HashMap<Integer, Engine> enginesById;
   
   /**
    * An id that has no engine returns null.
    */
   public static Engine getEngine(int id) {
      return enginesById.get(id);
   }

   public static Collection<Engine> getEngines() {
      return enginesById.values();
   }

   public static synchronized void load(ItemList14 list) {
      
      // load is synchronized and starts from an empty map, so engines from an earlier load are
      // dropped.
      EngineCache.enginesById = new HashMap<Integer, Engine>();
      
      for (EngineItem item : list.getItemsList()) {
         
         Engine part = new Engine(-1);
         part.readFrom(item);
         
         // Keyed by the id after readFrom. A duplicate id keeps only the last engine.
         EngineCache.enginesById.put(part.getLevel(), part);
      }
   }

   public static ItemList14 save() {
   
      ItemList14.Builder items = ItemList14.newBuilder();
   
      // The sorted copy means an engine list loaded as ids 5, 3 is saved as 3, 5.
      for (Engine part : new TreeMap<Integer, Engine>(EngineCache.enginesById).values()) {
         items.addItems(part.buildProto());
      }
   
      return items.build();
   }
}
