/*
 * A fixed 160 by 140 colour swatch cell can be tapped and shown as selected. A tap is dispatched
 * through a ListenerList with a value of 1. The swatch itself is created lazily on the first
 * setIndex, and a nine-patch frame drawn beyond the cell's edges shows the checked state. The
 * frame starts hidden and is toggled only by setChecked.
 */
package app.ui.layers;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.GameAssets;
import app.core.listeners.Listener;
import app.core.listeners.ListenerList;
import app.core.listeners.ListenerRegistry;
import ui.color.ColorItem;
import app.ui.loot.VisibleClickListener;
import app.ui.widgets2.SafeImage;

public class SelectableColorItem extends Table implements ListenerRegistry {
    private int index;
    private ColorItem swatch;
    private final float inset = 23f;
    /**
     * Holds the listeners added through register; notifySelected dispatches to all of them.
     */
    private ListenerList group = new ListenerList();
    private SafeImage highlight;

    public SelectableColorItem() {
        this.addListener(new VisibleClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Every tap reports a value of 1 to the listeners, whatever the click count of the
                // event.
                SelectableColorItem.this.onTapped(1);
            }
        });
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Paint.pack");
        NinePatch frame = atlas.createPatch("paint_select_frame");
        this.highlight = new SafeImage(frame);
        this.highlight.setVisible(false);
        this.addActor(this.highlight);
    }

    private void onTapped(int data) {
        this.notifySelected(this, data);
    }

    @Override
    public void register(Listener listener) {
        this.group.register(listener);
    }

    public int getIndex() {
        return this.index;
    }

    /**
     * Builds the swatch with a 4-px inset on each side and a corner radius of 10. The frame is
     * then raised to the front, because the swatch is added after it and would otherwise cover it.
     */
    public void createSwatch(int index) {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Paint.pack");
        ColorItem.Style style = new ColorItem.Style();
        style.top = 4f;
        style.left = 4f;
        style.bottom = 4f;
        style.right = 4f;
        style.radius = 10f;
        style.highlight = new TextureRegionDrawable(atlas.findRegion("color_item_highlight_decal"));
        this.swatch = ColorItem.create(style, index);
        this.add(this.swatch).grow();
        this.highlight.toFront();
    }

    @Override
    public float getPrefHeight() {
        return this.getHeight();
    }

    @Override
    public float getPrefWidth() {
        return this.getWidth();
    }

    public void notifySelected(Object source, int clickCount) {
        this.group.dispatchEvent(source, clickCount);
    }

    public void setSelectionListener(Listener listener) {
        this.group.removeListener(listener);
    }

    /**
     * The first call creates the swatch. Later calls only recolour it, so the cell never holds
     * more than one swatch.
     */
    public SelectableColorItem setIndex(int index) {
        if (this.swatch == null) {
            this.createSwatch(index);
        }
        this.index = index;
        this.swatch.setColor(index);
        return this;
    }

    @Override
    public void layout() {
        super.layout();
        // The frame is 23 px larger in each dimension and offset by half of that, 11.5 px, so it
        // extends equally past all four edges. For the 160 x 140 cell it is 183 x 163 and starts
        // at (-11.5, -11.5).
        this.highlight.setSize(this.getWidth() + 23f, this.getHeight() + 23f);
        this.highlight.setPosition(-11.5f, -11.5f);
    }

    public void setChecked(boolean isChecked) {
        this.highlight.setVisible(isChecked);
    }

    @Override
    public float getHeight() {
        return 140f;
    }

    @Override
    public float getWidth() {
        return 160f;
    }
}
