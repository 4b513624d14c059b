/*
 * Lets a screen redraw its panels from its current state.
 */
package app.ui.dyno;

public interface Refreshable {

    void refresh();
}
