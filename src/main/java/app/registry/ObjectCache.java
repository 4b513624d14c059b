/*
 * Keeps TuningPart objects keyed by level, read from the segments of a Band message and written
 * back as segments. load must precede find, findAll and save, because the map is null until then.
 * A load replaces all earlier parts, and save builds each segment with buildProto in ascending key
 * order.
 */
package app.registry;

import car.TuningPart;
import app.messages.CatalogTables.Segment;
import app.messages.ItemTypes.ItemType;
import app.messages.MessageTypes.Band;
import app.messages.MessageTypes.Band.Builder;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

public class ObjectCache {
   private static HashMap<Integer, TuningPart> entries;

   public static TuningPart find(int id) {
      return entries.get(id);
   }

   public static Collection<TuningPart> findAll() {
      // The values view belongs to the map from the latest load; it shows no order and does not
      // follow a later reload.
      return entries.values();
   }

   public static synchronized void load(Band band) {
      entries = new HashMap();
      Iterator iterator = band.getSegmentsList().iterator();

      while(iterator.hasNext()) {
         Segment segment = (Segment)iterator.next();
         // IT_NONE and -1 are starting values; readFrom fills the part, and the key then comes
         // from getLevel, so a repeated level keeps the last part.
         TuningPart part = new TuningPart(ItemType.IT_NONE, -1);
         part.readFrom(segment);
         entries.put(part.getLevel(), part);
      }

   }

   public static Band save() {
      Builder builder = Band.newBuilder();
      // The TreeMap copy sorts by key so saved segments come out in ascending order.
      TreeMap sorted = new TreeMap(entries);
      Iterator iterator = sorted.values().iterator();

      while(iterator.hasNext()) {
         TuningPart part = (TuningPart)iterator.next();
         builder.addSegments(part.buildProto());
      }

      return builder.build();
   }
}
