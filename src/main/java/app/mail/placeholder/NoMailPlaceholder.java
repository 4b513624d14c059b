/*
 * Empty-state view showing a mail icon in the palette icon colour above a localized label from the
 * "L_MAIL_NO_MESSAGES" key, spaced 50 units apart.
 */
package app.mail.placeholder;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

public class NoMailPlaceholder extends Table {
    private SafeImage icon;
    private AutoSizeLabel label;

    public NoMailPlaceholder() {
        TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();

        icon = new SafeImage(atlas.findRegion("empty_mail_icon"));
        icon.setColor(ColorPalette.iconColor);

        label = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_MAIL_NO_MESSAGES"), GameAssets.getInstance().getRubikSemiboldItalicFont(), ColorPalette.paletteColor092, 32);

        Table content = new Table();
        content.add(icon).row();
        content.add(label).spaceTop(50);

        // The content table stays centred in whatever space this table is given, because its only
        // cell expands in both directions.
        this.add(content).expand().center();
    }
}
