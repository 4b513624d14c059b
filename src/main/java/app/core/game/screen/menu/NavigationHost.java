/*
 * Marker interface for the object that screens receive through setNavigator; ScreenStack
 * implements it.
 */
package app.core.game.screen.menu;

public interface NavigationHost {
}
