package ui.listener;

/**
 * Callback with no arguments and no result; work happens in run.
 */
public interface Action2 {
	public void run();
}
