/*
 * Turns a remaining time value into the text CountdownWidget shows while time has not run out.
 */
package app.ui.countdown;

@FunctionalInterface
public interface TimeFormatter {
    CharSequence format(long remainingTime);
}
