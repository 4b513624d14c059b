/*
 * A tinted icon stacked above a wrapped, centered message, used by the paint info panel as its
 * empty state.
 */
package app.ui.paint.info;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;

/**
 * Panel displayed for empty state.
 */
public class EmptyInfoPanel extends Table {
    private final Image icon;
    private final AutoSizeLabel emptyLabel;

    public EmptyInfoPanel() {
        final GameAssets assets = GameAssets.getInstance();
        final TextureAtlas atlas = assets.loadAtlas("atlas/UIElements.pack");

        icon = new Image(atlas.findRegion("car_parts_icon"));
        icon.setColor(ColorPalette.paletteColor050);
        emptyLabel = AutoSizeLabel.createWithColor(
            assets.getString("L_PAINT_INFO_EMPTY_MESSAGE"),
            assets.getRubikMediumFont(), ColorPalette.paletteColor038, 27
        );
        emptyLabel.setWrap(true);
        emptyLabel.setAlignment(Align.center);

        defaults().space(40);
        add(icon).row();
        // The fixed width of 437 gives the wrapping label its line length; 40 separates it from
        // the icon.
        add(emptyLabel).width(437);
    }

}
