/*
 * Keeps two registration lists of wrapped menu items and shows only those that have been switched
 * on. addIfAbsent registers an item, and addItem highlights a registered item and attaches it.
 * removeItem and removeAll unhighlight and detach an item but leave it registered. Subclasses
 * decide where highlighted items go by overriding consumeLayoutRequest, which act calls while a
 * layout request is pending.
 */
package app.ui.menu;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import app.ui.hud.panels.ActorWrapper;

public class ItemStrip extends WidgetGroup implements Disposable {
    private float space = 0;
    protected Array<ActorWrapper> startItems = new Array<>();
    protected Array<ActorWrapper> endItems = new Array<>();
    /**
     * Starts true so the first act pass lays the strip out. consumeLayoutRequest clears it and
     * these classes never set it again, so later placement relies on explicit layout calls such as
     * MainMenu.layout.
     */
    protected boolean layoutRequested = true;

    public ItemStrip() {
        // The strip takes no touches on its own empty area and lets them pass, while its children
        // still receive theirs.
        setTouchable(Touchable.childrenOnly);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (layoutRequested) {
            consumeLayoutRequest();
        }
    }

    @Override
    public void dispose() {
        for (int i = 0; i < endItems.size; ++i) {
            endItems.get(i).dispose();
        }

        for (int i = 0; i < startItems.size; ++i) {
            startItems.get(i).dispose();
        }

        endItems.clear();
        startItems.clear();
    }

    public void addIfAbsent(ActorWrapper actor, Array<ActorWrapper> items) {
        if (actor == null) {
            return;
        }

        if (items == null) {
            return;
        }

        // With identity false, contains compares by equals, so an equal wrapper is not registered
        // twice.
        if (items.contains(actor, false)) {
            return;
        }

        items.add(actor);
    }

    public boolean containsItem(ActorWrapper item) {
        for (int i = 0; i < endItems.size; ++i) {
            if (endItems.get(i).equals(item)) {
                return true;
            }
        }

        for (int i = 0; i < startItems.size; ++i) {
            if (startItems.get(i).equals(item)) {
                return true;
            }
        }

        return false;
    }

    public void consumeLayoutRequest() {
        layoutRequested = false;
    }

    public void removeAll() {
        for (int i = 0; i < endItems.size; ++i) {
            ActorWrapper item = endItems.get(i);
            item.setHighlighted(false);
            item.remove();
        }

        for (int i = 0; i < startItems.size; ++i) {
            ActorWrapper item = startItems.get(i);
            item.setHighlighted(false);
            item.remove();
        }
    }

    public float getSpace() {
        return space;
    }

    public void removeItem(ActorWrapper item) {
        if (!containsItem(item)) {
            return;
        }

        item.setHighlighted(false);
        item.remove();
    }

    public ItemStrip setSpace(float space) {
        this.space = space;
        return this;
    }

    // Only items registered with this strip are shown.
    public void addItem(ActorWrapper item) {
        if (!containsItem(item)) {
            return;
        }

        item.setHighlighted(true);
        addActor(item);
    }
}
