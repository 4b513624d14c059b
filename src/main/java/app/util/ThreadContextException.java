/*
 * Unchecked exception whose message names the thread that created it.
 */
package app.util;

public class ThreadContextException extends RuntimeException {
	public ThreadContextException() {
		super("Occurred in the thread " + Thread.currentThread().toString());
	}
}
