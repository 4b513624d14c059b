/*
 * Reports progress for a COMPLETE_GAME_TASK record as the number of marker game tasks stored under
 * the key given by the task bonus's string value.
 */
package app.race.tasks.counter;

import com.badlogic.gdx.utils.Array;

import app.attributes.AttributeValue;
import app.race.task.GameTask;
import app.race.task.ProgressCalculator;
import app.race.task.TaskRecord;
import app.registry.SignalCache;

public class CompleteGameTaskCounter implements ProgressCalculator {
   @Override
   public int calculateProgress(GameTask task, TaskRecord taskRecord) {
      AttributeValue bonus = task.getBonus();
      SignalCache.find(task.getTaskId());
      switch (taskRecord.getType()) {
         case COMPLETE_GAME_TASK:
            Array tasksArray = (Array) taskRecord.getParams().getMarkerGameTasks().get(bonus.getStringValue());
            // A missing key falls through to 0, as do other record types.
            if (tasksArray != null) return tasksArray.size;
            break;
      }
      return 0;
   }
}
