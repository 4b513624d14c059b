/*
 * A picker of paint parts: one PaintPartButton per part, and a click on any button is passed to
 * the inherited listener as that button's part.
 */
package app.ui.carpaint;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import app.GameAssets;
import app.ui.picker.PickerPanel;
import app.ui.widgets2.ClickEventListener;

public class PaintPartPanel extends PickerPanel<PaintPartType> {

    @Override
    protected void populateItems() {
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Paint.pack");

        // Buttons are added in this fixed order; TINTING gets no button.
        addPartButton(atlas,PaintPartType.FULL);
        addPartButton(atlas,PaintPartType.BODY);
        addPartButton(atlas,PaintPartType.FRONT_BUMPER);
        addPartButton(atlas,PaintPartType.REAR_BUMPER);
        addPartButton(atlas,PaintPartType.CENTER_BUMPER);
        addPartButton(atlas,PaintPartType.DISKS);

    }

    private void addPartButton(TextureAtlas atlas,PaintPartType part) {
        PaintPartButton<PaintPartType> item = new PaintPartButton(atlas,part);
        // Each listener captures its own part, so the callback reports the part even though the
        // click payload is ignored.
        item.register((ClickEventListener) object -> {
            notifyPartSelected(part,object);
        });
        addItem(item);
    }

    private void notifyPartSelected(PaintPartType part, Object object) {
        if (listener != null){
            listener.onSelect(part);
        }
    }


}
