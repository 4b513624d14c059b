/*
 * Vertical caption on a full-size backdrop: a transform-enabled inner table holding the centred
 * label is rotated 90 degrees in layout, so the text reads bottom to top. MarketScreen uses it for
 * the purchases and sales rows.
 */
package app.market.label;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.drawable.ShaderDrawable;

public class VerticalLabel extends Table {
    private AutoSizeLabel label;
    private Table rotatedContent;

    public VerticalLabel(String text) {
        super();

        SafeImage backShadow = new SafeImage(new ShaderDrawable(ColorPalette.paletteColor346));
        backShadow.setFillParent(true);
        addActor(backShadow);

        rotatedContent = new Table();
        rotatedContent.setTransform(true);
        addActor(rotatedContent);

        label = AutoSizeLabel.createWithColor(text, GameAssets.getInstance().getUbuntuMediumFont(), ColorPalette.paletteColor347, 19);

        rotatedContent.add(label).expand();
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
