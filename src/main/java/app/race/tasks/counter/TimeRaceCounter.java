/*
 * Counts 1 for an END_RACE record whose award type is TIME; other award types, such as RACE, and
 * other record types give 0.
 */
package app.race.tasks.counter;

import app.race.task.GameTask;
import app.race.task.ProgressCalculator;
import app.race.task.TaskRecord;
import i.b.d.i0.award.RaceAward;

public class TimeRaceCounter implements ProgressCalculator {
   @Override
   public int calculateProgress(GameTask task, TaskRecord taskRecord) {
      switch (taskRecord.getType()) {
         case END_RACE:
            RaceAward award = taskRecord.getParams().getRaceAward();
            switch (award.getType())  {
               case TIME:
                  return 1;
            }
            break;
      }
      return 0;
   }
}
