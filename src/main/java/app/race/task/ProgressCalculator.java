/*
 * A strategy that returns how much a TaskRecord advances a GameTask; zero means no change.
 */
package app.race.task;

public interface ProgressCalculator {
    int calculateProgress(GameTask task, TaskRecord record);
}
