/*
 * Receives failures that SafeCache catches, in place of rethrowing them.
 */
package app.diskcache;

public interface ErrorHandler {
	void handle(Throwable e);
}
