/*
 * Static ECU registry keyed by id: load parses an EcuList into parts, getEcu and getEcus read the
 * map, and save rebuilds an EcuList from it. Calls made before load meet a null map.
 */
package app.registry;

import app.messages.CatalogTables.EcuMessage;
import app.messages.MessageTypes.EcuList;
import car.EcuPart;

import java.util.Collection;
import java.util.HashMap;
import java.util.TreeMap;

public class EcuCache {

   private static HashMap<Integer, EcuPart> ecusById;
   
   public static EcuPart getEcu(int id) {
      return ecusById.get(id);
   }

   /**
    * Returns the live values view of the map, which a later load replaces rather than updates.
    */
   public static Collection<EcuPart> getEcus() {
      return ecusById.values();
   }

   public static synchronized void load(EcuList message) {
      
      EcuCache.ecusById = new HashMap<Integer, EcuPart>();
      
      for (EcuMessage item : message.getItemsList()) {
         
         // The key is read from getLevel only after readFrom; a repeated level leaves just the
         // later ECU.
         EcuPart ecu = new EcuPart(-1);
         ecu.readFrom(item);
         
         EcuCache.ecusById.put(ecu.getLevel(), ecu);
      }
   }

   public static EcuList save() {
   
      EcuList.Builder items = EcuList.newBuilder();
   
      // Output is sorted by id through the TreeMap copy; for example, ids 7 and 2 are written as
      // 2, then 7.
      for (EcuPart ecu : new TreeMap<Integer, EcuPart>(EcuCache.ecusById).values()) {
         items.addItems(ecu.buildProto());
      }
   
      return items.build();
   }
}
