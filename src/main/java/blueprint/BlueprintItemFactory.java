/*
 * Creates blueprint rows that share one font style and one background region per factory instance;
 * both are built in the constructor.
 */
package blueprint;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import app.ColorPalette;
import app.GameAssets;
import ui.car.blueprint.CarBlueprintWidget;
import app.ui.widgets2.AutoSizeLabel;

class BlueprintItemFactory {
    private final AutoSizeLabel.AutoSizeLabelStyle fontStyle;
    private final TextureAtlas.AtlasRegion background;

    public BlueprintItemFactory() {
        fontStyle = createFontStyle();
        background = loadBackgroundRegion();
    }

    public BlueprintItemView create(CarBlueprintWidget model) {
        return new BlueprintItemView(model, fontStyle, background);
    }

    /**
     * Protected hooks called from the constructor. An override runs before any subclass field
     * initialisers, so it must not rely on them.
     */
    protected TextureAtlas.AtlasRegion loadBackgroundRegion() {
        return GameAssets.getInstance().getUiElementsAtlas().findRegion("blueprint_item_background");
    }

    protected AutoSizeLabel.AutoSizeLabelStyle createFontStyle() {
        AutoSizeLabel.AutoSizeLabelStyle style = new AutoSizeLabel.AutoSizeLabelStyle();
        style.font = GameAssets.getInstance().getRubikMediumFont();
        style.fontColor = ColorPalette.paletteColor007;
        style.baseSize = 26;
        return style;
    }
}
