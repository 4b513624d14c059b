/*
 * Builds a fixed, centered stack of an icon over a large title and a smaller hint line, all taken
 * from the shared asset singleton at construction; nothing changes afterwards, so callers only
 * place it in a layout.
 */
package app.mail.placeholder;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

public class EmptyMailView extends Table {
    private SafeImage icon;
    private AutoSizeLabel title;
    private AutoSizeLabel hint;

    public EmptyMailView() {
        final TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();

        this.icon = new SafeImage(atlas.findRegion("empty_mail_icon"));
        // One palette color both tints the icon and colors the title, so changing it recolors
        // both.
        final Color color = ColorPalette.paletteColor158;
        this.icon.setColor(color);

        this.title = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_MAIL_FULL_TITLE"), GameAssets.getInstance().getRubikSemiboldItalicFont(), color, 32);
        this.hint = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_MAIL_FULL_HINT"), GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor092, 22);

        final Table content = new Table();
        content.add(this.icon).row();
        content.add(this.title).spaceTop(50f).row();
        content.add(this.hint).spaceTop(10f);

        // expand() gives the single cell all free space and center() keeps the stack in its
        // middle.
        this.add(content).expand().center();
    }

}
