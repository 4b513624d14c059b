/*
 * Selectable car tile: it shows the car's image in the table's top cell, and the content frame is
 * visible only while the tile is checked.
 */
package app.ui.car;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import app.ColorPalette;
import app.ui.menu.BackgroundFrame;
import app.ui.widgets2.SafeImage;
import game.car.parts.PartFilter;

public class CarItem extends ItemTable {
    private final PartFilter car;
    private final SafeImage image;

    public CarItem(PartFilter car, TextureRegion region, BackgroundFrame contentFrame) {
        super(contentFrame);

        this.car = car;

        image = new SafeImage(region);

        topCell.setActor(image);
        topCell.expand();
    }

    public PartFilter getCar() {
        return car;
    }

    /**
     * Checked tints the image with one palette colour and reveals the content frame; unchecked
     * switches to the other colour and hides the frame.
     */
    public void setChecked(boolean isChecked) {
        image.setColor(isChecked? ColorPalette.paletteColor092 : ColorPalette.paletteColor007);
        content.setVisible(isChecked);
    }
}
