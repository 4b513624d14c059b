/*
 * Empty-state view that centres an icon, tinted with the palette icon colour, above a localized
 * label from the "L_MAIL_NEW_MESSAGES" string key, placed 50 units below it.
 */
package app.mail.placeholder;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

public class NewMailPlaceholder extends Table {
    private SafeImage icon;
    private AutoSizeLabel label;

    public NewMailPlaceholder() {
        TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();

        icon = new SafeImage(atlas.findRegion("empty_mail_icon"));
        icon.setColor(ColorPalette.iconColor);

        label = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_MAIL_NEW_MESSAGES"), GameAssets.getInstance().getRubikSemiboldItalicFont(), ColorPalette.paletteColor092, 32);

        Table content = new Table();
        content.add(icon).row();
        content.add(label).spaceTop(50);

        // expand lets the single cell take all free space, and center keeps the content in the
        // middle of it.
        this.add(content).expand().center();
    }
}
