/*
 * For an OPEN_LOOTBOX record, reports the record's count as progress; other record types give 0.
 */
package app.race.tasks.counter;

import app.race.task.GameTask;
import app.race.task.ProgressCalculator;
import app.race.task.TaskRecord;

public class OpenLootboxCounter implements ProgressCalculator {
   @Override
   public int calculateProgress(GameTask task, TaskRecord taskRecord) {
      switch (taskRecord.getType()) {
         case OPEN_LOOTBOX:
            return taskRecord.getParams().getCount();
      }
      return 0;
   }
}
