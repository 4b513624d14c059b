/*
 * Wraps one actor as a clickable cell and tells registered listeners about clicks. A click sends
 * this item with event id 1 through the shared ListenerList, unless the item is disabled. The
 * reported sizes are the larger of the wrapped widget's size and the stored minimums. Hit tests
 * treat the whole cell as clickable.
 */
package app.game.client.ui.loot.select;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Disposable;

import app.core.listeners.Listener;
import app.core.listeners.ListenerList;
import app.core.listeners.ListenerRegistry;
import app.ui.loot.VisibleClickListener;

/**
 * Wraps an actor as an item of a {@link SelectList}.
 */
public class SelectItem extends Table implements ListenerRegistry, Disposable {

    /**
     * Holds the listeners added through register; each click that is not blocked is dispatched to
     * all of them.
     */
    private ListenerList selectionState;
    private Actor widget;
    private float minWidth = 0f;
    private float minHeight = 0f;
    private boolean selectable;
    private boolean disabled = false;

    public SelectItem(Actor actor) {
        selectionState = new ListenerList();
        setWidget(actor);

        addListener(new VisibleClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A disabled item swallows the click, so neither the base click handling nor the
                // listeners run.
                if (disabled) return;
                super.clicked(event, x, y);
                notifyListeners(SelectItem.this, 1);
            }
        });
    }

    @Override
    public void register(Listener listener) {
        selectionState.register(listener);
    }

    @Override
    public void dispose() {
        selectionState.clearListeners();
        // Only a widget that implements Disposable is disposed; any other widget is left as it is.
        if (widget != null && widget instanceof Disposable) {
            ((Disposable) widget).dispose();
        }
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void notifyListeners(Object sender, int eventId) {
        selectionState.dispatchEvent(sender, eventId);
    }

    @Override
    public float getHeight() {
        // For example, a widget 40 high with a minimum height of 60 reports 60.
        return Math.max(widget.getHeight(), getMinHeight());
    }

    @Override
    public float getMinHeight() {
        return minHeight;
    }

    @Override
    public float getMinWidth() {
        return minWidth;
    }

    @Override
    public float getPrefHeight() {
        // Preferred sizes follow the overridden getters, so the layout gets the larger of the
        // widget size and the minimum.
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    public Actor getWidget() {
        return widget;
    }

    @Override
    public float getWidth() {
        return Math.max(widget.getWidth(), getMinWidth());
    }

    public void unregister(Listener callback) {
        selectionState.removeListener(callback);
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        if (touchable && getTouchable() == Touchable.disabled) {
            return null;
        }
        // The bounds use the overridden getters, so the minimum size also counts as hit area.
        if (x < 0 || x >= getWidth() || y < 0 || y >= getHeight()) {
            return null;
        }

        Actor actor = super.hit(x, y, touchable);
        if (actor != null) {
            return actor;
        }

        // When no child is hit, the item returns itself, so empty space inside the cell still
        // reaches the click listener.
        return this;
    }

    public void setMinHeight(float minHeight) {
        this.minHeight = minHeight;
    }

    public void setMinWidth(float minWidth) {
        this.minWidth = minWidth;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setWidget(Actor widget) {
        // The old widget is removed from its parent first, so the table does not keep both.
        if (this.widget != null) {
            this.widget.remove();
        }
        this.widget = widget;

        if (widget != null) {
            add(widget).grow().center();
            invalidate();
        }
    }

}
