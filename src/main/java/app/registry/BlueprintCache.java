/*
 * Builds a static, level-keyed table of GenericBlueprint objects from a Cursor2 message and
 * serializes it back into one. Call load before find, findAll or save, since the map is null until
 * then. Each load discards earlier entries, and save writes blueprints through toBlueprintProto in
 * ascending key order.
 */
package app.registry;

import app.items.blueprint.GenericBlueprint;
import app.messages.CarProtos2.BlueprintProto;
import app.messages.MessageTypes.Cursor2;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

public class BlueprintCache {
   private static HashMap<Integer, GenericBlueprint> entries;

   public static GenericBlueprint find(int id) {
      return entries.get(id);
   }

   public static Collection<GenericBlueprint> findAll() {
      // Returns the live values view of the current map in no set order. A later load swaps in a
      // new map, so a view taken earlier keeps showing the old blueprints.
      return entries.values();
   }

   public static synchronized void load(Cursor2 cursor) {
      entries = new HashMap();
      Iterator iterator = cursor.getItemsList().iterator();

      while(iterator.hasNext()) {
         BlueprintProto proto = (BlueprintProto)iterator.next();
         // -1 is only a starting value; the entry is keyed by getLevel after readFrom, and a
         // repeated level keeps the last blueprint.
         GenericBlueprint blueprint = new GenericBlueprint(-1);
         blueprint.readFrom(proto);
         entries.put(blueprint.getLevel(), blueprint);
      }

   }

   public static Cursor2 save() {
      app.messages.MessageTypes.Cursor2.Builder builder = Cursor2.newBuilder();
      // The TreeMap copy orders blueprints by key, so the same table always saves in the same
      // sequence.
      TreeMap sorted = new TreeMap(entries);
      Iterator iterator = sorted.values().iterator();

      while(iterator.hasNext()) {
         GenericBlueprint blueprint = (GenericBlueprint)iterator.next();
         builder.addItems(blueprint.toBlueprintProto());
      }

      return builder.build();
   }
}
