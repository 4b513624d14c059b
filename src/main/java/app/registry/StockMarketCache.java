/*
 * Keeps stock market tiers in a static map keyed by tier name: load parses an ItemList13 into
 * TierEntry objects and save writes them back sorted by name. save needs a prior load, since the
 * map starts null.
 */
package app.registry;

import app.market2.TierEntry;
import app.messages.CarProtos2.TierEntryProto;
import app.messages.MessageTypes.ItemList13;

import java.util.HashMap;
import java.util.TreeMap;

public class StockMarketCache {

   private static HashMap<String, TierEntry> stockMarketSlots;
   
   public static synchronized void load(ItemList13 list) {
      
      stockMarketSlots = new HashMap<String, TierEntry>();

      for (TierEntryProto item : list.getItemsList()) {
         
         TierEntry tier = new TierEntry();
         tier.readFrom(item);
         
         // The name is read after readFrom; a repeated name keeps only the later tier.
         stockMarketSlots.put(tier.getName(), tier);
      }
   }
   
   public static ItemList13 save() {
      
      ItemList13.Builder list = ItemList13.newBuilder();
      
      // Names sort in String order, which is case-sensitive, so "B" is written before "a".
      for (TierEntry tier : new TreeMap<String,TierEntry>(stockMarketSlots).values()) {
         list.addItems(tier.toProto());
      }
      
      return list.build();
   }
}
