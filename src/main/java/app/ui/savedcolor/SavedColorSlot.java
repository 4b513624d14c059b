/*
 * A fixed 210 by 210 slot cell wraps a PaintSwatch for one saved colour, unchecked, with a plus
 * icon on top of it. It also keeps the position of the slot in the saved-colour list, which the
 * grid reports when the slot is tapped.
 */
package app.ui.savedcolor;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Scaling;

import app.GameAssets;
import app.ui.carpaint.PaintSwatch;
import app.core.tween2.PaddedWrapper;
import app.ui.widgets2.SafeImage;

public class SavedColorSlot extends PaddedWrapper<PaintSwatch> {
    private int slotIndex;
    private SafeImage icon;

    public SavedColorSlot(int slotIndex, int colorIndex) {
        this.slotIndex = slotIndex;
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Paint.pack");
        PaintSwatch swatch = new PaintSwatch(atlas, colorIndex);
        swatch.setChecked(false);
        this.setChild(swatch);
        this.icon = new SafeImage(atlas.findRegion("icon_saved_color_plus"));
        // Scaling.none keeps the icon at its region's own size even though the image fills the
        // whole cell.
        this.icon.setScaling(Scaling.none);
        this.icon.setFillParent(true);
        // Added after the swatch child, so the icon draws above it.
        this.addActor(this.icon);
    }

    @Override
    public float getPrefHeight() {
        return this.getHeight();
    }

    @Override
    public float getPrefWidth() {
        return this.getWidth();
    }

    public int getSlotIndex() {
        return this.slotIndex;
    }

    @Override
    public float getHeight() {
        return 210f;
    }

    @Override
    public float getWidth() {
        return 210f;
    }
}
