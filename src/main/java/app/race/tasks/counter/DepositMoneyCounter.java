/*
 * For a DEPOSIT_MONEY record, reports the exp points of the record's money as progress; other
 * record types give 0.
 */
package app.race.tasks.counter;

import app.race.task.GameTask;
import app.race.task.ProgressCalculator;
import app.race.task.TaskRecord;

public class DepositMoneyCounter implements ProgressCalculator {
   @Override
   public int calculateProgress(GameTask task, TaskRecord taskRecord) {
      switch (taskRecord.getType()) {
         case DEPOSIT_MONEY:
            return taskRecord.getParams().getMoney().getExpPoints();
      }
      return 0;
   }
}
