/*
 * Progress for FIRST_ENTERING_THE_GAME records; other types give 0.
 */
package app.race.tasks.counter;

import app.race.task.GameTask;
import app.race.task.ProgressCalculator;
import app.race.task.TaskRecord;

public class FirstEntryCounter implements ProgressCalculator {
   @Override
   public int calculateProgress(GameTask task, TaskRecord taskRecord) {
      switch (taskRecord.getType()) {
         case FIRST_ENTERING_THE_GAME:
            // At a count of 0 or 1, returns the difference to 1: progress 0 gives 1, and progress
            // 1 gives 0.
            if (taskRecord.getParams().getCount() <= 1)
               return 1 - task.getProgress();
            return 1;
      }
      return 0;
   }
}
