/*
 * Visual states a toggleable control can be in.
 */
package app.core.game.screen;

public enum ToggleState
{
    UP,
    DOWN,
    CHECKED,
    DISABLED,
}
