/*
 * Abstract Loadable that keeps a GameApp, rejecting null with IllegalArgumentException, for
 * subclasses' load methods to reach through getGame.
 */
package app.screen2;

import app.GameApp;

public abstract class BaseLoader implements Loadable {
    private GameApp game;

    public GameApp getGame() {
        return game;
    }

    public BaseLoader(GameApp game){
        if (game == null) {
            throw new IllegalArgumentException("game cannot be null");
        }
        this.game = game;
    }

    @Override
    public abstract void load();
}
