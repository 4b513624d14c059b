/*
 * For an END_RACE record, reports the finish distance as progress; other record types give 0.
 */
package app.race.tasks.counter;

import app.race.task.GameTask;
import app.race.task.ProgressCalculator;
import app.race.task.TaskRecord;

public class EndRaceDistanceCounter implements ProgressCalculator {
   @Override
   public int calculateProgress(GameTask task, TaskRecord taskRecord) {
      switch (taskRecord.getType()) {
         case END_RACE:
            return taskRecord.getParams().getFinishParams().getDistance();
      }
      return 0;
   }
}
