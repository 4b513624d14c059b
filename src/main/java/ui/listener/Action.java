/*
 * Declares a single callback that takes no arguments and returns nothing.
 */
package ui.listener;

public interface Action {
	public void run();
}
