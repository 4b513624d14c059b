/*
 * Vertical price caption: a transform-enabled inner table holding the label is rotated 90 degrees
 * in layout so the text reads bottom to top, and the label is right-aligned with 50 px padding.
 */
package app.market.chart;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;

public class PriceLabel extends Table {
    private Table rotatedContent;
    private AutoSizeLabel label;

    public PriceLabel() {
        super();

        rotatedContent = new Table();
        rotatedContent.setTransform(true);
        addActor(rotatedContent);

        label = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_MARKET_PRICE"), GameAssets.getInstance().getUbuntuMediumFont(), ColorPalette.paletteColor347, 19);

        rotatedContent.add(label).expand().right().pad(50);
    }

    @Override

    public void layout() {
        super.layout();

        float width = getWidth();
        float height = getHeight();

        // content is laid out with swapped size and turned by 90 degrees
        rotatedContent.setPosition(width, 5);
        rotatedContent.setSize(height, width);
        rotatedContent.setOrigin(0, 0);
        rotatedContent.setRotation(90);
    }
}
