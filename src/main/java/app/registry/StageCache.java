/*
 * Loads tournament standings from an ItemList12 into two structures: a map keyed by position that
 * save uses, and a list sorted by the natural order of Standing that getStages returns. Both are
 * rebuilt together on each load and are null before it.
 */
package app.registry;

import app.messages.MessageTypes.ItemList12;
import app.tournament.data.Standing;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class StageCache {

   private static HashMap<Integer, Standing> stagesById;
   private static List<Standing> stageList;
   
   /**
    * Returns the list itself, sorted by Standing's natural order, not the position-ordered view
    * that save uses.
    */
   public static Collection<Standing> getStages() {
      return StageCache.stageList;
   }

   public static synchronized void load(ItemList12 items) {

      stagesById = new HashMap<Integer, Standing>();
      stageList = new ArrayList<Standing>();

      for (app.messages.CarProtos.StandingMessage item : items.getItemsList()) {

         Standing standing = new Standing(item.getPosition(), item.getPoints(), item.getName());
         // Two standings with the same position leave only the later one in the map, but both stay
         // in the list, so save can write fewer entries than getStages returns; for example,
         // positions 2, 2 give two list entries and one saved entry.
         stagesById.put(standing.getPosition(), standing);
         stageList.add(standing);
      }

      // Sorted once after all standings are added, so the list order comes from Standing's natural
      // ordering rather than the order of the input.
      Collections.sort(stageList);
   }

   public static ItemList12 save() {

      ItemList12.Builder items = ItemList12.newBuilder();

      // The TreeMap copy writes standings by ascending position.
      for (Standing standing : new TreeMap<Integer, Standing>(stagesById).values()) {
         items.addItems(standing.toProto());
      }

      return items.build();
   }

}
