/*
 * Lists the visual states a StateGroup tracks, with NONE as the value before any state has been
 * applied.
 */
package app.ui.state;

public enum ButtonState
{
    UP,
    DOWN,
    DISABLED,
    CHECKED,
    NONE
}
