/*
 * Builds a static Ticket table keyed by level from an ItemList3 message and writes it back through
 * getProto. load must come first, because the map stays null until then. Each load replaces the
 * whole table, and save lists tickets in ascending key order.
 */
package app.registry;

import app.items.blueprint.Ticket;
import app.messages.CarProtos2.ItemData;
import app.messages.MessageTypes.ItemList3;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

public class TicketCache {
   private static HashMap<Integer, Ticket> entries;

   public static Ticket find(int id) {
      return entries.get(id);
   }

   public static Collection<Ticket> findAll() {
      // Live, unordered view of the current map; after a reload, a view taken earlier still shows
      // the old tickets.
      return entries.values();
   }

   public static synchronized void load(ItemList3 list) {
      // Starting from a new map means tickets missing from this list are removed.
      entries = new HashMap();
      Iterator iterator = list.getItemList().iterator();

      while(iterator.hasNext()) {
         ItemData proto = (ItemData)iterator.next();
         Ticket ticket = new Ticket(-1);
         ticket.readFrom(proto);
         // Keyed by getLevel() after fromProto, not the -1 placeholder. A repeated id keeps the last
         // ticket.
         entries.put(ticket.getLevel(), ticket);
      }

   }

   public static ItemList3 save() {
      app.messages.MessageTypes.ItemList3.Builder builder = ItemList3.newBuilder();
      // Copying into a TreeMap sorts by key, so output order does not depend on HashMap iteration.
      TreeMap sorted = new TreeMap(entries);
      Iterator iterator = sorted.values().iterator();

      while(iterator.hasNext()) {
         Ticket ticket = (Ticket)iterator.next();
         builder.addItem(ticket.getProto());
      }

      return builder.build();
   }
}
