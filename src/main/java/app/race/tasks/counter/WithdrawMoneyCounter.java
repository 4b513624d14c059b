/*
 * For a WITHDRAW_MONEY record, reports the money amount of the record as progress; other record
 * types give 0.
 */
package app.race.tasks.counter;

import app.race.task.GameTask;
import app.race.task.ProgressCalculator;
import app.race.task.TaskRecord;

public class WithdrawMoneyCounter implements ProgressCalculator {
   @Override
   public int calculateProgress(GameTask task, TaskRecord taskRecord) {
      switch (taskRecord.getType()) {
         case WITHDRAW_MONEY:
            return taskRecord.getParams().getMoney().getMoney();
      }
      return 0;
   }
}
