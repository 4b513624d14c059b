/*
 * Pairs an event type with its parameters; get() wraps the record in a new Snapshot, which holds a
 * reference to this record rather than a copy.
 */
package app.race.task;

import app.util.ObjectSupplier;

public class TaskRecord implements ObjectSupplier {
    private TaskType type;
    private TaskParams params;

    public TaskRecord(TaskType taskType, TaskParams taskParams) {
        type = taskType;
        params = taskParams;
    }

    @Override
    public Object get() {
        return new Snapshot(this);
    }

    public TaskParams getParams() {
        return params;
    }

    public TaskType getType() {
        return type;
    }

    public static class Snapshot {
        private TaskRecord record;

        public Snapshot(TaskRecord taskRecord) {
            record = taskRecord;
        }
    }
}
