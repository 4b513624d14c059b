/*
 * Loads stock market slots from a BlockList into a static map keyed by slot id and writes them
 * back out as one. Besides filling the map, load has a side effect for each slot: it creates the
 * item behind that slot through ItemFactory and marks it highlighted. find and save expect load to
 * have run first, because the map is null before that. save writes the slots in the natural order
 * of their ids.
 */
package app.registry;

import app.inventory.ItemFactory;
import app.market2.BaseStockSlot;
import app.market2.StockMarketSlotId;
import app.messages.CarProtos2.BaseStockSlotProto;
import app.messages.ItemTypes.ItemType;
import app.messages.MessageTypes.BlockList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

public class LinkRecordCache {
   /**
    * Keys are StockMarketSlotId objects. Because save copies them into a TreeMap, they must be
    * mutually comparable.
    */
   private static HashMap<StockMarketSlotId, BaseStockSlot> entries;

   public static BaseStockSlot find(StockMarketSlotId slotId) {
      return entries.get(slotId);
   }

   public static synchronized void load(BlockList list) {
      entries = new HashMap();
      Iterator iterator = list.getItemsList().iterator();

      while(iterator.hasNext()) {
         BaseStockSlotProto proto = (BaseStockSlotProto)iterator.next();
         BaseStockSlot slot = new BaseStockSlot();
         slot.readFrom(proto);
         entries.put(slot.getSlotId(), slot);
         // Runs right after each put. If create throws, load stops there, and the map holds only
         // the slots read before the failure.
         activate(slot.getSlotType(), slot.getBidId());
      }

   }

   public static BlockList save() {
      app.messages.MessageTypes.BlockList.Builder builder = BlockList.newBuilder();
      // Ordered by the ids' natural ordering, so the comparison used by StockMarketSlotId sets the
      // output order.
      TreeMap sorted = new TreeMap(entries);
      Iterator iterator = sorted.values().iterator();

      while(iterator.hasNext()) {
         BaseStockSlot slot = (BaseStockSlot)iterator.next();
         builder.addItems(slot.toProto());
      }

      return builder.build();
   }

   // Marks the item behind a listed slot as highlighted.
   private static void activate(ItemType type, int id) {
      ItemFactory.create(type, id).setHighlighted(true);
   }
}
