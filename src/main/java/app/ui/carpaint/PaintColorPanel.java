/*
 * A fixed-height panel that shows one PaintSwatch per given colour in a SelectList over a capsule
 * background, and reports the picked swatch's paint value to a ColorPickListener.
 * showColorsAnimated fades the list out, rebuilds the swatches from the new colours and fades it
 * back in. Selections flow from the SelectList callback, bound once in the constructor, to the
 * listener.
 */
package app.ui.carpaint;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

import app.GameAssets;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.drawable.MultiDrawable;
import app.ui.drawable.PaddedDrawable;
import app.game.client.ui.loot.select.SelectItem;
import app.game.client.ui.loot.select.SelectList;
import app.ui.widgets2.SafeImage;

import java.util.List;

public class PaintColorPanel extends Table {

    /* ===== Callback ===== */
    public interface ColorPickListener {
        void onColorPicked(int index);
    }

    /* ===== Components ===== */
    private TextureAtlas atlas;
    private ColorPickListener listener;

    private SelectList swatchTabs;

    public PaintColorPanel() {

        atlas = GameAssets.getInstance().loadAtlas("atlas/Paint.pack");
        swatchTabs = new SelectList();

        swatchTabs.setFrameLeftOffset(0)
                .setFrameBottomOffset(0)
                .setFrameRightOffset(0)
                .setFrameTopOffset(0)
                .setPadding(20)
                .setSpacing(20);

        Widget capsule = null;

        // Capsule fill
        ShaderDrawable fillPart = new ShaderDrawable(Color.valueOf("B3BABD"));

        // Compose layers
        MultiDrawable finalDrawable = new MultiDrawable(
                fillPart,
                new PaddedDrawable(
                        // border: light gradient
                        ShaderDrawable.createGradient(
                                Color.valueOf("D2D5DC"),
                                Color.valueOf("e1e1e3"),
                                0
                        )
                ).setPaddingTop(3)
        );

        // Create widget
        capsule = new SafeImage(finalDrawable);
        // The capsule is added as a plain actor, not a cell, so it fills the panel behind the list
        // and takes no part in the table layout.
        capsule.setFillParent(true);
        addActor(capsule);

        add(swatchTabs).grow();
        bindSwatchClicks();
    }

    /* ===== Bind clicks ONCE ===== */
    private void bindSwatchClicks() {
        // Bound once for the life of the panel; the listener field is read on each selection, so
        // setListener may be called before or after.
        swatchTabs.setSelectionCallback(new SelectList.SelectionCallback() {
            @Override
            public void onSelectionChanged(SelectItem item) {
                if (item == null) return;

                // Every item comes from populateSwatches, so the widget is a PaintSwatch; its
                // paint value is the packed RGBA8888 of the colour it was built from.
                PaintSwatch swatch = (PaintSwatch) item.getWidget();
                int id = swatch.getPaintIndex();
                if (listener != null) {
                    listener.onColorPicked(id);
                }
            }

            @Override
            public void onItemBlocked(SelectItem item) {

            }
        });
    }

    private void refreshColors(List<Color> colors) {
        populateSwatches(colors);
    }

    private void populateSwatches(List<Color> colors) {
        // Old swatches are removed before new ones are added, so an empty colour list leaves the
        // panel with no swatches.
        swatchTabs.clearItems();

        for (int i = 0; i < colors.size(); i++) {
            Color color = colors.get(i);

            PaintSwatch swatch = new PaintSwatch(atlas, color);
            swatch.setChecked(false);
            swatchTabs.addItem(swatch);
        }
    }


    /* ===== Public API ===== */
    public PaintColorPanel setListener(ColorPickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public float getPrefHeight() {
        // Reports the fixed 253 height as the preferred height, so the parent layout sizes it to
        // that.
        return getHeight();
    }

    @Override
    public float getHeight() {
        return  253;
    }

    /** Smooth transition to new colors */
    public void showColorsAnimated(List<Color> colors) {
        // Dropping pending actions means a second call during a transition cancels the first
        // rebuild, so only the latest colours appear; the new fade starts from the current alpha.
        swatchTabs.clearActions();
        swatchTabs.addAction(
                Actions.sequence(
                        Actions.alpha(0f, 0.2f, Interpolation.sine),
                        Actions.run(() -> refreshColors(colors)),
                        Actions.alpha(1f, 0.2f, Interpolation.sine)
                )
        );
    }

}
