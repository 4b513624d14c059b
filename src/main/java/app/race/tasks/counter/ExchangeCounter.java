/*
 * Counts 1 progress for each EXCHANGE record and 0 for any other record type.
 */
package app.race.tasks.counter;

import app.race.task.GameTask;
import app.race.task.ProgressCalculator;
import app.race.task.TaskRecord;

public class ExchangeCounter implements ProgressCalculator {
   @Override
   public int calculateProgress(GameTask task, TaskRecord taskRecord) {
      switch (taskRecord.getType()) {
         case EXCHANGE:
            return 1;
      }
      return 0;
   }
}
