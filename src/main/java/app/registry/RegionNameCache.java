/*
 * Fixed registry of ten RegionName entries, created by init, each stored under the same number
 * from 1 to 10 that it is constructed with.
 */
package app.registry;

import app.items.blueprint.RegionName;

import java.util.Collection;
import java.util.HashMap;

public class RegionNameCache {

   private static HashMap<Integer, RegionName> levels;
   
   /**
    * Any id outside 1 to 10 returns null; before init runs, the map itself is null.
    */
   public static RegionName getLevel(int id) {
      return levels.get(id);
   }
   
   public static Collection<RegionName> getLevels() {
      return levels.values();
   }

   public static synchronized void init() {
      
      // Calling init again replaces all ten entries with new RegionName objects.
      levels = new HashMap<Integer, RegionName>();
      levels.put(1, new RegionName(1));
      levels.put(2, new RegionName(2));
      levels.put(3, new RegionName(3));
      levels.put(4, new RegionName(4));
      levels.put(5, new RegionName(5));
      levels.put(6, new RegionName(6));
      levels.put(7, new RegionName(7));
      levels.put(8, new RegionName(8));
      levels.put(9, new RegionName(9));
      levels.put(10, new RegionName(10));
   }
}
