/*
 * Empty BaseTask subclass; it adds no fields or methods of its own.
 */
package app.task.variant;

public class TaskVariantC extends BaseTask {
}
