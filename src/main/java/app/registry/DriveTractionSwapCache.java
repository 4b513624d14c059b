package app.registry;

import app.messages.CatalogTables.Record;
import app.messages.MessageTypes.OptionsSubtype1;
import car.DriveTractionSwapPart;

import java.util.Collection;
import java.util.HashMap;
import java.util.TreeMap;

public class DriveTractionSwapCache {
   
   /**
    * Null until load runs; getters and save require a prior load.
    */
   private static HashMap<Integer, DriveTractionSwapPart> componentsById;
   
   public static DriveTractionSwapPart getComponent(int id) {
      return componentsById.get(id);
   }
   
   public static Collection<DriveTractionSwapPart> getComponents() {
      return componentsById.values();
   }

   public static synchronized void load(OptionsSubtype1 options) {
      
      componentsById = new HashMap<>();
      
      for (Record record : options.getRecordsList()) {
         
         DriveTractionSwapPart part = new DriveTractionSwapPart(-1);
         part.readFrom(record);
         
         // The key comes from getId after copyFrom, not from the -1 given to the constructor. A
         // repeated id replaces the earlier record.
         componentsById.put(part.getLevel(), part);
      }
   }
   
   public static OptionsSubtype1 save() {
      
      OptionsSubtype1.Builder records = OptionsSubtype1.newBuilder();
      
      // The sorted copy writes records in ascending id order.
      for (DriveTractionSwapPart dts : new TreeMap<Integer, DriveTractionSwapPart>(componentsById).values()) {
         records.addRecords(dts.buildProto());
      }
      
      return records.build();
   }
}
