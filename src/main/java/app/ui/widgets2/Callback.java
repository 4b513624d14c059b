/*
 * A single action that takes no arguments and returns nothing.
 */
package app.ui.widgets2;

public interface Callback {
    void execute();
}
