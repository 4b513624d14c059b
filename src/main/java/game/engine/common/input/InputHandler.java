package game.engine.common.input;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;

import app.KeyBindings;

/**
 * Connects game controllers to the key bindings. attach needs the running application (the
 * controller backend is chosen from it), so it is called once the game is created. Without a
 * controller backend for the platform the game runs on keyboard and touch alone.
 */
public class InputHandler implements Disposable {

    private boolean attached;

    public void attach() {
        if (attached) {
            return;
        }
        try {
            Controllers.addListener(KeyBindings.getInstance().getControllerListener());
            attached = true;
        } catch (GdxRuntimeException e) {
            Gdx.app.error("InputHandler", "No controller backend", e);
        }
    }

    @Override
    public void dispose() {
        if (attached) {
            Controllers.removeListener(KeyBindings.getInstance().getControllerListener());
            attached = false;
        }
    }
}
