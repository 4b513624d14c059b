/*
 * Called with the game and the new screen after each ScreenGame.setScreen call.
 */
package app.screen;

public interface ScreenChangeListener
{
    void onScreenChanged(ScreenGame game, BaseScreen screen);
}
