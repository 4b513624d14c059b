/*
 * Static spring registry: load reads a Margin's entries into a map keyed by id, the getters read
 * it, and save rebuilds a Margin from it in id order. The map is null until the first load.
 */
package app.registry;

import app.messages.CatalogTables.SpringItem;
import app.messages.MessageTypes.Margin;
import car.SpringPart;

import java.util.Collection;
import java.util.HashMap;
import java.util.TreeMap;

public class SpringCache {
   
   private static HashMap<Integer, SpringPart> springsById;
   
   /**
    * An id with no spring returns null.
    */
   public static SpringPart getSpring(int id) {
      return springsById.get(id);
   }

   public static Collection<SpringPart> getSprings() {
      return springsById.values();
   }

   public static synchronized void load(Margin margin) {
      
      // Each load starts over with a new map, so springs from a previous load are not kept.
      springsById = new HashMap<Integer, SpringPart>();
      
      for (SpringItem entry : margin.getEntriesList()) {
         
         // The constructor gets -1 and readFrom fills the part; it is then stored under getLevel,
         // so a repeated level keeps only the later spring.
         SpringPart spring = new SpringPart(-1);
         spring.readFrom(entry);
         
         springsById.put(spring.getLevel(), spring);
      }
   }

   public static Margin save() {
   
      Margin.Builder margin = Margin.newBuilder();
   
      // Written through toItem in ascending key order from the TreeMap copy; for example, ids 4, 1
      // save as 1, 4.
      for (SpringPart spring : new TreeMap<Integer, SpringPart>(springsById).values()) {
         margin.addEntries(spring.toItem());
      }
   
      return margin.build();
   }
}
