/*
 * Keeps a static table of Reward records keyed by id, read from the groups of a Group2 message and
 * written back in ascending id order. find returns null for an unknown id and throws if load has
 * not run.
 */
package app.registry;

import app.messages.CarProtos2.RewardProto;
import app.messages.MessageTypes.Group2;
import app.race.task.reward.Reward;

import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

public class RewardCache {
   private static HashMap<Integer, Reward> entries;

   public static Reward find(int id) {
      return entries.get(id);
   }

   public static synchronized void load(Group2 group) {
      entries = new HashMap();
      Iterator iterator = group.getGroupsList().iterator();

      while(iterator.hasNext()) {
         RewardProto zone = (RewardProto)iterator.next();
         // The constructor receives the proto's id, yet the key is read from the Reward after
         // readFrom; a repeated id keeps the last one.
         Reward reward = new Reward(zone.getId());
         reward.readFrom(zone);
         entries.put(reward.getId(), reward);
      }

   }

   public static Group2 save() {
      app.messages.MessageTypes.Group2.Builder builder = Group2.newBuilder();
      TreeMap sorted = new TreeMap(entries);
      Iterator iterator = sorted.values().iterator();

      while(iterator.hasNext()) {
         Reward reward = (Reward)iterator.next();
         builder.addGroups(reward.toProto());
      }

      return builder.build();
   }
}
