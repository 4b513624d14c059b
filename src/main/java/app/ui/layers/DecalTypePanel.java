/*
 * Fills a picker with one PaintPartButton per DecalType, in declaration order, using the paint
 * atlas. A clicked button forwards its type to the panel's listener.
 */
package app.ui.layers;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

import app.GameAssets;
import app.ui.carpaint.PaintPartButton;
import app.ui.picker.PickerPanel;
import app.ui.widgets2.ClickEventListener;

public class DecalTypePanel extends PickerPanel<DecalType> {
    private void onTypeSelected(DecalType type, Object object) {
        // Read once so the null check and the call use the same listener.
        SelectListener<DecalType> listener = this.listener;
        if (listener != null) {
            listener.onSelect(type);
        }
    }

    /**
     * Delegates to the selection stored by the picker.
     */
    public DecalType getSelectedType() {
        return super.getSelected();
    }

    @Override
    protected void populateItems() {
        final TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Paint.pack");
        Array<DecalType> types = new Array<>(DecalType.values());
        for (int i = 0; i < types.size; i++) {
            // Each iteration captures its own type, so every button reports the type it was built
            // for.
            final DecalType type = types.get(i);
            PaintPartButton button = new PaintPartButton<>(atlas, type);
            button.register((ClickEventListener) o -> {
                onTypeSelected(type, o);
            });
            addItem(button);
        }
    }
}
