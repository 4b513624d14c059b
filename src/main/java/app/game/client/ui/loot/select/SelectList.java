package app.game.client.ui.loot.select;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import app.GameAssets;
import app.audio2.ManagedSound;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.TintedImage;
import app.ui.widgets2.TrackedScrollPane;

/**
 * A scrollable list of selectable items laid out along one axis, either vertical or horizontal,
 * with a frame that marks the selected item.
 *
 * @see HorizontalGroup
 * @see VerticalGroup
 */
public class SelectList extends Table implements Disposable {
    /**
     * Every click event reaches onItemPicked. Only SelectItem senders are acted on.
     */
    private ClickEventListener clickListener = (event -> onItemPicked(event));
    private TrackedScrollPane scrollWrapper;
    private Array<SelectItem> items;
    private WidgetGroup group;

    private boolean selectable = true;
    private float frameMargin, spacing;
    private float frameTopOffset = 0, frameBottomOffset = 0,
            frameLeftOffset = 0, frameRightOffset = 0;

    private SelectionCallback selectingCallback;
    private SelectItem selectedItem;
    private Table panelTable;
    private SafeImage selectionFrame;
    private TintedImage background;

    private float padTop = 0, padLeft = 0, padBottom = 0, padRight = 0;
    private ManagedSound sound;
    private boolean vertical;

    public SelectList() {
        this(false);
    }

    /** Constructs a new list with the given axis. */
    public SelectList(boolean vertical) {
        this.vertical = vertical;
        frameMargin = 13;
        spacing = 14;

        TextureAtlas uiAtlas = GameAssets.getInstance().getCommonAtlas();

        background = TintedImage.create(Color.valueOf("212530"));
        background.setFillParent(true);
        addActor(background);

        // init
        items = new Array<>();
        group = createGroup();
        applySpacing(spacing);

        // The frame ignores touches, so clicks fall through to the item beneath it.
        selectionFrame = new SafeImage(uiAtlas.createPatch("selection_frame")) {
        };
        selectionFrame.setTouchable(Touchable.disabled);

        panelTable = new Table() {
            @Override
            public void setCullingArea(Rectangle cullingArea) {
                super.setCullingArea(cullingArea);
                group.setCullingArea(cullingArea);
            }
        };
        // All pads are still zero here. setTablePadding applies the real values later.
        panelTable.padTop(padTop).padBottom(padBottom).padLeft(padLeft).padRight(padRight);

        if (vertical) {
            panelTable.add(group).grow().top();
        } else {
            panelTable.add(group).grow().left();
        }

        // The frame is a loose child rather than a cell, so it is positioned by hand over the
        // items and scrolls with them.
        panelTable.addActor(selectionFrame);
        scrollWrapper = new TrackedScrollPane(panelTable);
        add(scrollWrapper).grow();
        pack();

        // Starts with the frame hidden. No callback is set yet, so none fires.
        select(null);
    }

    private WidgetGroup createGroup() {
        if (vertical) {
            return new VerticalGroup();
        } else {
            return new HorizontalGroup();
        }
    }

    private void applySpacing(float spacing) {
        // The cast matches the group built in createGroup from the axis fixed at construction.
        if (vertical) {
            ((VerticalGroup) group).space(spacing);
        } else {
            ((HorizontalGroup) group).space(spacing);
        }
    }

    private void onItemPicked(Object args) {
        if (args instanceof SelectItem) {
            // The sound also plays for unselectable items; select then reports them as blocked.
            if (sound != null) sound.play();
            select((SelectItem) args);
        }
    }

    /**
     * Sets the vertical or horizontal alignment of children.
     *
     * @param alignment {@link com.badlogic.gdx.utils.Align}
     */
    public SelectList setAlignment(int alignment) {
        if (vertical) {
            ((VerticalGroup) group).align(alignment);
        } else {
            ((HorizontalGroup) group).align(alignment);
        }
        return this;
    }

    /**
     * Sets the margin space around the selection frame.
     */
    public SelectList setFrameMargin(float frameMargin) {
        this.frameMargin = frameMargin;
        return this;
    }

    public SelectList setFrameBottomOffset(float frameBottomOffset) {
        this.frameBottomOffset = frameBottomOffset;
        return this;
    }

    public SelectList setFrameLeftOffset(float frameLeftOffset) {
        this.frameLeftOffset = frameLeftOffset;
        return this;
    }

    public SelectList setFrameRightOffset(float frameRightOffset) {
        this.frameRightOffset = frameRightOffset;
        return this;
    }

    public SelectList setFrameTopOffset(float frameTopOffset) {
        this.frameTopOffset = frameTopOffset;
        return this;
    }

    /**
     * Sets the callback that is told about selection changes and about clicks on items that
     * cannot be selected.
     */
    public SelectList setSelectionCallback(SelectionCallback callback) {
        this.selectingCallback = callback;
        return this;
    }

    /**
     * Sets the padding around the list.
     *
     * @see WidgetGroup
     */
    public void setTablePadding(float top, float left, float bottom, float right) {
        padTop = top;
        padLeft = left;
        padBottom = bottom;
        padRight = right;
        panelTable.padTop(top).padLeft(left).padBottom(bottom).padRight(right);
    }

    public SelectList setPadding(float pad) {
        return setGroupPadding(pad, pad, pad, pad);
    }

    /**
     * Sets the padding around the item group.
     *
     * @see WidgetGroup
     */
    public SelectList setGroupPadding(float top, float left, float bottom, float right) {
        if (vertical) {
            ((VerticalGroup) group).pad(top, left, bottom, right);
        } else {
            ((HorizontalGroup) group).pad(top, left, bottom, right);
        }
        return this;
    }

    /**
     * Sets the space between children.
     *
     * @see WidgetGroup
     */
    public void setSpacing(float spacing) {
        this.spacing = spacing;
        applySpacing(spacing);
        layout();
    }

    public SelectList setSelectable(boolean selectable) {
        this.selectable = selectable;
        return this;
    }

    /**
     * Makes the group wrap its contents. With a vertical group, children are wrapped to
     * new columns. With a horizontal group, children are wrapped to new rows. The
     * {@code alignment} aligns the children within each column or row; {@code wrap} is not used.
     *
     * @see #setWrapSpace(float)
     */
    public void setWrap(boolean wrap, int alignment) {
        if (vertical) {
            ((VerticalGroup) group).wrap();
            ((VerticalGroup) group).columnAlign(alignment);
        } else {
            ((HorizontalGroup) group).wrap();
            ((HorizontalGroup) group).rowAlign(alignment);
        }
    }

    /**
     * Sets the space between elements when wrapping.
     *
     * @see WidgetGroup
     */
    public void setWrapSpace(float wrapSpace) {
        if (vertical) {
            ((VerticalGroup) group).wrapSpace(wrapSpace);
        } else {
            ((HorizontalGroup) group).wrapSpace(wrapSpace);
        }
    }

    @Override
    public void dispose() {
        // Disposes each item's wrapped widget, then removes all children, including the scroll
        // pane and background.
        for (SelectItem item : items) {
            item.dispose();
        }
        clear();
        items.clear();
    }

    /**
     * Wraps the given actor in a new {@link SelectItem} and adds it to the
     * end of this select list.
     *
     * @return The new select item that wraps the added actor.
     */
    public SelectItem addItem(Actor actor) {
        return insertItem(actor, true, group.getChildren().size);
    }

    public SelectItem addItemWithSelectable(Actor actor, boolean selectable) {
        return insertItem(actor, selectable, group.getChildren().size);
    }

    /**
     * Returns the items of this list.
     *
     * @return Array of select items.
     */
    public Array<SelectItem> getItems() {
        return items;
    }

    /**
     * Wraps the given actor in a new {@link SelectItem} and inserts it to the
     * select list at {@code index}.
     *
     * @param index The desired insert position within the list.
     * @return The new select item that wraps the added actor.
     */
    public SelectItem insertItem(Actor actor, boolean selectable, int index) {
        if (actor == null) {
            return null;
        }

        SelectItem item = new SelectItem(actor);
        item.setSelectable(selectable);
        item.register(clickListener);
        // The minimum size is a snapshot of the actor's size at insert time.
        item.setMinHeight(actor.getHeight());
        item.setMinWidth(actor.getWidth());

        // items keeps insertion order, not the display position given by index.
        // selectFirstSelectable and select(null) follow this order.
        items.add(item);
        // An index at or past the end appends.
        if (index < group.getChildren().size) {
            group.addActorAt(index, item);
        } else {
            group.addActor(item);
        }
        layout();
        return item;
    }

    /**
     * Removes all elements from the list.
     */
    public void clearItems() {
        // Clears the selection first, so the callback gets null before the items vanish. Items are
        // neither disposed nor unregistered here.
        select(null);
        items.clear();
        group.clear();
        group.invalidate();
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // The null check is needed because this can run during the constructor, for example from
        // addActor(background), before group is assigned.
        if (group != null) group.invalidate();
    }

    public TrackedScrollPane getScrollWrapper() {
        return scrollWrapper;
    }

    /**
     * @return The most recently selected item.
     */
    public SelectItem getSelectedItem() {
        return selectedItem;
    }

    public void setScrollingDisabled(boolean isXDisabled, boolean isYDisabled) {
        scrollWrapper.setScrollingDisabled(isXDisabled, isYDisabled);
    }

    public void removeItem(SelectItem item) {
        if (item == null) {
            return;
        }
        items.removeValue(item, true);
        group.removeActor(item);
        item.unregister(clickListener);
        layout();
        // Other items move after layout. Reselecting the current item re-targets the frame and
        // fires the callback again.
        if (selectedItem == item) {
            select(null);
        } else {
            select(selectedItem);
        }
    }

    public void selectFirstSelectable() {
        for (int i = 0; i < items.size; i++) {
            SelectItem childItem = items.get(i);
            if (childItem.isSelectable()) {
                // Snaps without animation to the first item whose own flag allows selection. Does
                // nothing when none do.
                selectionFrame.setBounds(
                        childItem.getX() - frameMargin + group.getX() + frameLeftOffset,
                        childItem.getY() - frameMargin + group.getY() + frameBottomOffset,
                        childItem.getWidth() + frameMargin * 2 - (frameLeftOffset + frameRightOffset),
                        childItem.getHeight() + frameMargin * 2 - (frameBottomOffset + frameTopOffset)
                );
                selectionFrame.setVisible(true);
                selectedItem = childItem;
                if (selectingCallback != null) {
                    selectingCallback.onSelectionChanged(childItem);
                }
                break;
            }
        }
    }

    public void select(SelectItem item) {
        // For an unselectable item the selection stays unchanged, onItemBlocked fires and
        // onSelectionChanged does not.
        if (item != null && !item.isSelectable()) {
            onItemSkipped(item);
            if (selectingCallback != null) {
                selectingCallback.onItemBlocked(item);
            }
            return;
        }

        // Stops any running move, so an older animation does not pull the frame away from the new
        // target.
        selectionFrame.clearActions();
        selectedItem = item;

        if (item != null) {
            // When the list is not selectable, the selection and callback still update but the
            // frame is left as is.
            if (selectable) {
                // The frame grows by frameMargin on each side and shrinks by the offsets. A 100×40
                // item with margin 13 and no offsets gets a 126×66 frame at (x - 13, y - 13).
                float width = item.getWidth() + frameMargin * 2 - (frameLeftOffset + frameRightOffset);
                float height = item.getHeight() + frameMargin * 2 - (frameBottomOffset + frameTopOffset);
                float iX = item.getX() - frameMargin + group.getX() + frameLeftOffset;
                float iY = item.getY() - frameMargin + group.getY() + frameBottomOffset;

                // The frame animates only when already visible. Its first appearance snaps into
                // place.
                if (selectionFrame.isVisible()) {
                    selectionFrame.setVisible(selectable);
                    selectionFrame.addAction(Actions.parallel(
                            Actions.moveTo(iX, iY, 0.25f, Interpolation.sine),
                            Actions.sizeTo(width, height, 0.25f, Interpolation.sine)
                    ));
                } else {
                    selectionFrame.setVisible(selectable);
                    selectionFrame.setPosition(iX, iY);
                    selectionFrame.setSize(width, height);
                }
            }
        } else {
            if (items.size > 0) {
                SelectItem childItem = items.get(0);
                selectionFrame.setBounds(
                        childItem.getX() - frameMargin + frameLeftOffset,
                        childItem.getY() - frameMargin + group.getY() + frameBottomOffset,
                        childItem.getWidth() + frameMargin * 2 - (frameLeftOffset + frameRightOffset),
                        childItem.getHeight() + frameMargin * 2 - (frameBottomOffset + frameTopOffset)
                );
            }
            selectionFrame.setVisible(false);
        }

        // Also fires with null when the selection is cleared.
        if (selectingCallback != null) {
            selectingCallback.onSelectionChanged(item);
        }
    }

    /**
     * Called for every blocked item; does nothing unless overridden.
     */
    public void onItemSkipped(SelectItem item) {
    }

    public interface SelectionCallback {
        /**
         * @param selectedItem {@code null} if there is no selection, non-null if anything is selected.
         */
        void onSelectionChanged(SelectItem selectedItem);

        void onItemBlocked(SelectItem selectItem);
    }

}
