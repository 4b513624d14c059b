package app.championship.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.factory.ButtonStyles;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import app.ui.widgets2.SoundButton;

/**
 * A help button fixed at 448 by 100, showing a tinted list icon followed by a left-aligned
 * localized label. The constructor is private, so other classes build one only through create(),
 * which loads the common atlas and an up-only profile style.
 */
public class TopHelpHeader extends BaseButton {

    private TopHelpHeader(SoundButton.SoundButtonStyle style, TextureAtlas atlas) {
        super(style);

        Table table = new Table();

        SafeImage iconSafeImage = new SafeImage(atlas.findRegion("list_icon"));
        Color color = ColorPalette.paletteColor007;
        iconSafeImage.setColor(color);
        table.add(iconSafeImage).size(40, 46).padRight(40);

        AutoSizeLabel label = AutoSizeLabel.createWithColor(GameAssets.getInstance().getString("CHAMPIONSHIP_TOP_HELP_BUTTON"), GameAssets.getInstance().getRubikSemiboldItalicFont(), color, 24);

        table.add(label).expandX().left();
        add(table);
    }

    public static TopHelpHeader create() {
        // The "list_icon" region used by the constructor is looked up in this atlas.
        TextureAtlas atlas = GameAssets.getInstance().loadAtlas("atlas/Common.pack");

        return new TopHelpHeader(ButtonStyles.createUpOnlyProfileStyle(), atlas);
    }

    /**
     * Preferred width and height defer to the fixed getWidth and getHeight overrides. Layouts
     * therefore use 448x100 whatever the content measures or bounds are set.
     */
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
