/*
 * Task list loaded from a settings array of task ids, with a fixed count of 2.
 */
package app.race.tasks;

import app.registry.SettingsCache;
import app.race.task.GameTask;

public class SprintTasks extends TaskList {

   public void loadSprintTasks() {
      this.reset();
      int[] taskIds = SettingsCache.getSetting("sprintGameTaskIDs").getIntArray();

      for(int i = 0; i < taskIds.length; ++i) {
         this.addTask(new GameTask(taskIds[i]));
      }

      this.completed = false;
      this.markDirty();
   }

   @Override
   public void markCompleted() {
      super.markCompleted();
      this.loadSprintTasks();
   }

   @Override
   public int rewardId() {
      return SettingsCache.getSetting("sprintAllCompletedRewardID").getIntValue();
   }

   @Override
   public int taskCount() {
      return 2;
   }

}
