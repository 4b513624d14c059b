/*
 * Counts 1 for an END_RACE record whose award type is RACE, FAST or AUTORACE and whose result is
 * WIN; losses and other award types give 0.
 */
package app.race.tasks.counter;

import app.race.task.GameTask;
import app.race.task.ProgressCalculator;
import app.race.task.TaskRecord;
import game.race2.RaceResult;
import i.b.d.i0.award.RaceAward;

public class RaceWinCounter implements ProgressCalculator {
   @Override
   public int calculateProgress(GameTask task, TaskRecord taskRecord) {
      switch (taskRecord.getType()) {
         case END_RACE:
            RaceAward award = taskRecord.getParams().getRaceAward();
            switch (award.getType())  {
               case RACE:
               case FAST:
               case AUTORACE:
                  if(award.getResult() == RaceResult.WIN) return 1;
                  break;
            }
            break;
      }
      return 0;
   }
}
