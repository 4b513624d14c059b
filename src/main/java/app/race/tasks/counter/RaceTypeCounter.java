/*
 * Counts 1 for an END_RACE record whose award type is RACE, FAST or AUTORACE, whatever the result.
 * Other award types, such as TIME, and other record types give 0.
 */
package app.race.tasks.counter;

import app.race.task.GameTask;
import app.race.task.ProgressCalculator;
import app.race.task.TaskRecord;
import i.b.d.i0.award.RaceAward;

public class RaceTypeCounter implements ProgressCalculator {
   @Override
   public int calculateProgress(GameTask task, TaskRecord taskRecord) {
      switch (taskRecord.getType()) {
         case END_RACE:
            RaceAward award = taskRecord.getParams().getRaceAward();
            switch (award.getType())  {
               case RACE:
               case FAST:
               case AUTORACE:
                  return 1;
            }
            break;
      }
      return 0;
   }
}
