/*
 * Fixed-size task list (1 task) whose reward id is read from a settings entry.
 */
package app.race.tasks;

import app.registry.SettingsCache;

public class BlitzTasks extends TaskList {

   @Override
   public int rewardId() {
      return SettingsCache.getSetting("blitzAllCompletedRewardID").getIntValue();
   }

   @Override
   public int taskCount() {
      return 1;
   }

}
