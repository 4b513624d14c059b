/*
 * A grid of saved-colour slots is built from the user's saved colour ids, with a flat fill and a
 * gradient strip 3 px below the top edge as its background. Every slot is added as non-selectable,
 * and a tap on a slot reaches the SlotSelectListener with the slot's position in the saved-colour
 * array.
 */
package app.ui.savedcolor;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

import app.ColorPalette;
import app.GameApp;
import app.ui.widgets2.drawable.ShaderDrawable;
import app.ui.drawable.MultiDrawable;
import app.ui.drawable.PaddedDrawable;
import app.game.client.ui.loot.select.SelectItem;
import app.game.client.ui.loot.select.SelectList;
import app.ui.widgets2.SafeImage;

public class SavedColorGrid extends Table {
    private SelectList list = new SelectList();
    private SlotSelectListener listener;

    public SavedColorGrid() {
        // The frame offsets are 10 px on the left and bottom and 0 on the right and top; items are
        // spaced and padded by 20 px.
        this.list.setFrameLeftOffset(10f).setFrameBottomOffset(10f).setFrameRightOffset(0f).setFrameTopOffset(0f).setPadding(20f).setSpacing(20f);
        MultiDrawable background = new MultiDrawable(new ShaderDrawable(ColorPalette.paletteColor411), new PaddedDrawable(ShaderDrawable.createGradient(ColorPalette.paletteColor071, ColorPalette.paletteColor060, 0f)).setPaddingTop(3f));
        Widget shadow = new SafeImage(background);
        shadow.setFillParent(true);
        this.addActor(shadow);
        this.add(this.list).grow();
        // Fills the grid once at construction; the owning dialog refreshes it again on each
        // attach.
        this.update();
        this.bindSelection();
    }

    private void bindSelection() {
        // Because every slot is non-selectable, a selection change does nothing here and slot taps
        // are reported only from onItemBlocked.
        this.list.setSelectionCallback(new SelectList.SelectionCallback() {
            @Override
            public void onSelectionChanged(SelectItem item) {
            }

            @Override
            public void onItemBlocked(SelectItem item) {
                if (item == null) return;
                // The cast holds because update adds only SavedColorSlot widgets to the list.
                SavedColorSlot slot = (SavedColorSlot) item.getWidget();
                if (SavedColorGrid.this.listener != null) {
                    SavedColorGrid.this.listener.onSelect(slot.getSlotIndex());
                }
            }
        });
    }

    public SavedColorGrid setListener(SlotSelectListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Clears the list and adds one slot per entry in the user's saved colour ids, using the array
     * position as the slot index. An empty array leaves the grid empty.
     */
    public void update() {
        this.list.clearItems();
        int[] colors = GameApp.getInstance().getUser().getSavedColors().getColorIds();
        for (int i = 0; i < colors.length; i++) {
            int colorId = colors[i];
            SavedColorSlot slot = new SavedColorSlot(i, colorId);
            this.list.addItem(slot).setSelectable(false);
        }
    }

    public interface SlotSelectListener {
        void onSelect(int slotIndex);
    }
}
