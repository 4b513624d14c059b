/*
 * Scene2d group that holds one child and keeps it centred inside its own bounds minus padding,
 * optionally stretching the child to fill that area. Both layout and setChild run layoutChild,
 * which asks the child to prepare its layout before its size is read. Padding is zero unless a
 * subclass overrides the four pad getters.
 */
package app.core.tween2;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.ui.widgets2.ClearableWidgetGroup;

public abstract class PaddedWrapper<T extends Actor & LayoutAware> extends ClearableWidgetGroup {

    private T child;
    private boolean fillChild = false;

    protected void layoutChild() {
        float width = getWidth();
        float height = getHeight();

        // Example: a width of 100 with left and right pads of 10 each leaves 80.
        float widthAvailable = width - (getPadLeft() + getPadRight());
        float heightAvailable = height - (getPadTop() + getPadBottom());

        ((LayoutAware)child).prepareLayout();

        // Stretching happens after prepareLayout, so the filled size replaces whatever size the
        // child chose for itself.
        if (fillChild) {
            child.setSize(widthAvailable, heightAvailable);
        }

        // Example: a child 40 wide in 80 available, with a left pad of 10, gets x = 10 + (80 - 40)
        // * 0.5 = 30.
        child.setPosition(getPadLeft() + (widthAvailable - child.getWidth()) * 0.5f,
                getPadBottom() + (heightAvailable - child.getHeight()) * 0.5f);
    }

    protected float getPadBottom() {
        return 0;
    }

    protected float getPadLeft() {
        return 0;
    }

    protected float getPadRight() {
        return 0;
    }

    protected float getPadTop() {
        return 0;
    }

    @Override
    public void layout() {
        super.layout();
        layoutChild();
    }

    public T getChild() {
        return child;
    }

    /**
     * Removes any previous child first, so only one is held, and lays the new child out at once
     * instead of waiting for the next layout pass.
     */
    protected PaddedWrapper<T> setChild(T child) {
        if (this.child != null) {
            this.child.remove();
            this.child = null;
        }

        this.child = child;
        addActor(child);
        layoutChild();
        return this;
    }

    /**
     * Only stored here; it takes effect on the next layoutChild call.
     */
    public void setFillChild(boolean fillChild) {
        this.fillChild = fillChild;
    }
}
