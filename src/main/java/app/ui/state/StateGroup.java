/*
 * Keeps a set of StateStyle items on a Table and pushes one visual state at a time to all of them.
 * It remembers the last state so that repeated requests do nothing. Each act and draw pass is
 * bracketed by numbered events sent to registered listeners, and every layout pass calls attach on
 * each item.
 */
package app.ui.state;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

import app.core.listeners.Listener;
import app.core.listeners.ListenerList;
import app.core.listeners.ListenerRegistry;
import app.ui.style.StateStyle;

public class StateGroup extends Table implements ListenerRegistry
{
    /**
     * Starts at NONE, so the first checkAll, disableAll, pressAll or releaseAll always reaches the
     * items.
     */
    private ButtonState state = ButtonState.NONE;
    private Array<StateStyle> items = new Array<>();
    private ListenerList events = new ListenerList();

    public StateGroup()
    {
        setTransform(true);
    }

    @Override
    public void act(float delta)
    {
        fireBeforeAct();
        super.act(delta);
        fireAfterAct();
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        fireBeforeDraw();
        super.draw(batch, parentAlpha);
        fireAfterDraw();
    }

    public StateGroup addItem(StateStyle item)
    {
        // Duplicates by equals are ignored. A new item gets this group as owner, but it is not
        // brought to the current state until a different state is applied.
        if (items.contains(item, false))
            return this;
        items.add(item);
        item.setOwner(this);
        return this;
    }

    public void checkAll()
    {
        // The guard means repeated calls, such as pressAll on every frame, touch the items only
        // once until another state is set.
        if (state == ButtonState.CHECKED)
            return;
        for (int i = 0; i < items.size; i++)
            items.get(i).applyChecked();
        state = ButtonState.CHECKED;
    }

    public void disableAll()
    {
        if (state == ButtonState.DISABLED)
            return;
        for (int i = 0; i < items.size; i++)
            items.get(i).applyDisabled();
        state = ButtonState.DISABLED;
    }

    public void pressAll()
    {
        if (state == ButtonState.DOWN)
            return;
        for (int i = 0; i < items.size; i++)
            items.get(i).applyDown();
        state = ButtonState.DOWN;
    }

    public void releaseAll()
    {
        if (state == ButtonState.UP)
            return;
        for (int i = 0; i < items.size; i++)
            items.get(i).applyUp();
        state = ButtonState.UP;
    }

    @Override
    public void register(Listener listener)
    {
        events.register(listener);
    }

    public <T extends StateStyle> T findItem(Class<T> t)
    {
        // Returns the first item whose class is t or a subclass of it, or null when none matches.
        for (StateStyle i : items) {
            if (t.isAssignableFrom(i.getClass())) {
                try {
                    return t.cast(i);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public void fireEvent(Object target, int type)
    {
        events.dispatchEvent(target, type);
    }

    // Event codes: 1 before act, 2 after act, 3 before draw, 4 after draw
    protected void fireAfterAct()
    {
        fireEvent(this, 2);
    }

    protected void fireBeforeAct()
    {
        fireEvent(this, 1);
    }

    protected void fireBeforeDraw()
    {
        fireEvent(this, 3);
    }

    protected void fireAfterDraw()
    {
        fireEvent(this, 4);
    }

    private void attachItems()
    {
        for (int i = 0; i < items.size; i++)
            items.get(i).attach(this);
    }

    @Override
    public void layout()
    {
        // Items are attached after the table has positioned its cells.
        super.layout();
        attachItems();
    }
}
