/*
 * Renders a fixed 448 by 100 button whose content is one row: a tinted list icon and an
 * upper-cased transactions label, both in paletteColor007.
 */
package app.ui.hud.panels;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.factory.ButtonStyles;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ScaledWidget;
import app.ui.widgets2.SafeImage;

public class TransactionsHeader extends BaseButton {

    public TransactionsHeader() {
        super(ButtonStyles.createUpOnlyProfileStyle());

        Table table = new Table();

        // Looked up by path on each construction rather than through a shared accessor.
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Common.pack");

        Actor icon = new SafeImage(atlas.findRegion("list_icon"));
        Color color = ColorPalette.paletteColor007;
        icon.setColor(color);

        // Fixed 40 by 46 icon with 20 units of space before the label.
        table.add(icon).size(40,46).padRight(20);

        AutoSizeLabel label = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("L_TRANSACTIONS_OPERATIONS").toUpperCase(),
                GameAssets.getInstance().getRubikSemiboldItalicFont(), color, 24F);

        // The label takes the rest of the row and stays left-aligned, wrapped in a ScaledWidget
        // inside the cell.
        table.add(new ScaledWidget(label)).expandX().left();

        this.add(table);
    }

    @Override
    public float getPrefHeight() {
        return getHeight();
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public float getHeight() {
        return 100;
    }

    @Override
    public float getWidth() {
        return 448;
    }
}
