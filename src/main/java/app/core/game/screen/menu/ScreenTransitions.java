/*
 * Builds pooled scene2d actions that call showAnimated on the BaseScreen they are attached to,
 * passing an optional callback through. hideAction is the same action with no callback.
 */
package app.core.game.screen.menu;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;

import app.ui.widgets2.Callback;

public final class ScreenTransitions {
    public static ShowScreenAction hideAction() { return showAction(null); }

    public static ShowScreenAction showAction(final Callback callback) {
        // Actions.action takes an instance from the pool, and setCallback overwrites any callback
        // a reused instance still held.
        ShowScreenAction action = Actions.action(ShowScreenAction.class);
        action.setCallback(callback);
        return action;
    }

    public static class ShowScreenAction extends RunnableAction {
        private Callback callback;

        /**
         * The runnable casts its actor to BaseScreen, so the action can only be added to
         * BaseScreen actors.
         */
        private final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ((BaseScreen) getActor()).showAnimated(callback);
            }
        };

        public ShowScreenAction() { setRunnable(runnable); }

        public void setCallback(final Callback callback) { this.callback = callback; }

        @Override
        public void reset() {
            // RunnableAction.reset clears the runnable when the action returns to the pool, so it
            // is set again for reuse.
            super.reset();
            setRunnable(runnable);
        }
    }
}
