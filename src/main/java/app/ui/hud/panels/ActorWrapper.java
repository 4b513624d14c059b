/*
 * Wraps a single actor in a scene2d group that reports the wrapped actor's size as its own and
 * lets callers ask for a deferred refresh. markDirty and setHighlighted only set a flag. The next
 * act call on a visible wrapper then runs refresh, which calls update on a wrapped Updatable and
 * clears the flag. Because act returns early while hidden, a dirty wrapper stays dirty until it is
 * shown again. dispose passes through to the wrapped actor when it is Disposable.
 */
package app.ui.hud.panels;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Disposable;

import app.core.listeners.ListenerRegistry;
import app.ui.menu.Updatable;
import app.ui.widgets2.ClickEventListener;

public class ActorWrapper extends WidgetGroup implements Disposable {

    protected Actor wrapped;
    protected boolean dirty = true;
    protected boolean highlighted = false;

    /**
     * The callback is attached only when the wrapped actor is a ListenerRegistry; for any other
     * actor it is dropped. A null callback still registers a listener, and that listener does
     * nothing.
     */
    public ActorWrapper(Actor wrapped, Runnable click_callback) {
        this(wrapped);
        if (wrapped instanceof ListenerRegistry) {
            ((ListenerRegistry) wrapped).register((ClickEventListener) action -> {
                if (click_callback != null) {
                    click_callback.run();
                }
            });
        }
    }

    public ActorWrapper(Actor wrapped) {
        // With childrenOnly the group itself never takes touch hits, so input goes to the wrapped
        // actor.
        setTouchable(Touchable.childrenOnly);
        this.wrapped = wrapped;
        addActor(wrapped);
    }

    @Override
    public void act(float delta) {
        if (!isVisible()) {
            return;
        }

        super.act(delta);

        // Updates the wrapped actor once after it was marked dirty
        if (dirty) {
            refresh();
        }
    }

    @Override
    public void dispose() {
        if (wrapped instanceof Disposable) {
            ((Disposable) wrapped).dispose();
        }
    }

    public Actor getWrapped() {
        return wrapped;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void refresh() {
        if (wrapped instanceof Updatable) {
            ((Updatable) wrapped).update();
        }
        dirty = false;
    }

    @Override
    public float getHeight() {
        return wrapped == null ? 0.0f : wrapped.getHeight();
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public float getWidth() {
        return wrapped == null ? 0.0f : wrapped.getWidth();
    }

    public void markDirty() {
        dirty = true;
    }

    public ActorWrapper setHighlighted(boolean value) {
        this.highlighted = value;
        markDirty();
        return this;
    }
}
