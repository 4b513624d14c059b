/*
 * Builds a pooled scene2d CallbackAction from the libGDX action pool and binds the given callback
 * to it.
 */
package app.core.game.screen;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.ui.widgets2.Callback;

public final class ActionFactory {

    public static CallbackAction createAction(final Callback callback) {
        final CallbackAction action = Actions.action(CallbackAction.class);
        action.setCallback(callback);

        return action;
    }
}
