/*
 * Empty Command subclass that the TaskVariant classes extend without adding members.
 */
package app.task.variant;

import app.command.Command;

public class BaseTask extends Command {
}
