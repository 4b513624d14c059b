/*
 * Static registry of drive traction swap parts, filled from an OptionsSubtype1 record list by load
 * and written back by save. Lookups and save read the same static map, which is null until the
 * first load.
 */
package app.registry;

import app.messages.CatalogTables.Record;
import app.messages.MessageTypes.OptionsSubtype1;
import car.DriveTractionSwapPart;

import java.util.Collection;
import java.util.HashMap;
import java.util.TreeMap;

public class DriveTractionSwapCache {
   
   private static HashMap<Integer, DriveTractionSwapPart> swapsById;
   
   public static DriveTractionSwapPart getDriveTractionSwap(int id) {
      return swapsById.get(id);
   }
   
   public static Collection<DriveTractionSwapPart> getDriveTractionSwaps() {
      return swapsById.values();
   }

   public static synchronized void load(OptionsSubtype1 options) {
      
      // A fresh map is assigned before it is filled, so a reload drops every swap from the
      // previous load rather than merging with it.
      swapsById = new HashMap<>();
      
      for (Record record : options.getRecordsList()) {
         
         // After readFrom, the key is taken from getLevel, so records with the same level
         // overwrite one another and the last one wins.
         DriveTractionSwapPart part = new DriveTractionSwapPart(-1);
         part.readFrom(record);
         
         swapsById.put(part.getLevel(), part);
      }
   }
   
   public static OptionsSubtype1 save() {
      
      OptionsSubtype1.Builder records = OptionsSubtype1.newBuilder();
      
      // The TreeMap copy fixes the output to ascending id order, so the same contents always save
      // in the same order.
      for (DriveTractionSwapPart dts : new TreeMap<Integer, DriveTractionSwapPart>(swapsById).values()) {
         records.addRecords(dts.buildProto());
      }
      
      return records.build();
   }
}
