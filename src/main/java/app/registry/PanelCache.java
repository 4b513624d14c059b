/*
 * Holds ChargerPart objects from the blocks of a Blocks message in a static map keyed by level,
 * and writes them back as blocks. Nothing works before load, because find, findAll and save all
 * read a map that is null until then. Every load starts from an empty map, and save orders blocks
 * by ascending key.
 */
package app.registry;

import car.ChargerPart;
import app.messages.CatalogTables.Block;
import app.messages.ItemTypes.ItemType;
import app.messages.MessageTypes.Blocks;
import app.messages.MessageTypes.Blocks.Builder;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

public class PanelCache {
   private static HashMap<Integer, ChargerPart> entries;

   public static ChargerPart find(int id) {
      return entries.get(id);
   }

   public static Collection<ChargerPart> findAll() {
      // Live, unordered view of the current map; a view taken before a reload keeps showing the
      // old parts.
      return entries.values();
   }

   public static synchronized void load(Blocks blocks) {
      entries = new HashMap();
      Iterator iterator = blocks.getBlocksList().iterator();

      while(iterator.hasNext()) {
         Block block = (Block)iterator.next();
         // Created with IT_NONE and -1 before readFrom fills in the data from the block.
         ChargerPart part = new ChargerPart(ItemType.IT_NONE, -1);
         part.readFrom(block);
         // Keyed by getLevel() after fromProto. A repeated id keeps the last block.
         entries.put(part.getLevel(), part);
      }

   }

   public static Blocks save() {
      // Copying into a TreeMap fixes the output order by key, e.g. 6, 2, 4 is written as 2, 4, 6.
      Builder builder = Blocks.newBuilder();
      TreeMap sorted = new TreeMap(entries);
      Iterator iterator = sorted.values().iterator();

      while(iterator.hasNext()) {
         ChargerPart part = (ChargerPart)iterator.next();
         builder.addBlocks(part.buildProto());
      }

      return builder.build();
   }
}
