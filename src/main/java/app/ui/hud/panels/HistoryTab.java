/*
 * Builds a fixed-width profile tab button: a championship laurel icon next to the localized
 * history title, padded and centred in a table that fills the button. create picks the plain
 * profile style. The color state style tints the content with one palette color normally and
 * another while pressed. Width is fixed at 400, and preferred width reads that constant so layouts
 * size the tab the same way.
 */
package app.ui.hud.panels;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.factory.ButtonStyles;
import app.ui.style.ColorStateStyle;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SoundButton;

public class HistoryTab extends BaseButton {
    private GameAssets game;

    protected HistoryTab(SoundButton.SoundButtonStyle style) {
        super(style);

        game = GameAssets.getInstance();
        TextureAtlas small_elementsAtlas = game.loadAtlas("atlas/UIElements.pack");
        Image icon = new Image(small_elementsAtlas.findRegion("icon_championship_laurel"));
        // The title is drawn at size 23 in the semibold italic font, in the same color the style
        // uses as its default.
        AutoSizeLabel label = AutoSizeLabel.createWithColor(game.getString("L_PROFILE_MENU_TAB_HISTORY"), game.getRubikSemiboldItalicFont(), ColorPalette.paletteColor007, 23);
        Table container = new Table();
        container.defaults().space(20);
        container.pad(25, 40, 25, 40);
        container.add(icon);
        container.add(label).expand().center();
        setContent(container).grow();

        applyFeature(new ColorStateStyle()
                .setDefaultColor(ColorPalette.paletteColor007)
                .setDownColor(ColorPalette.paletteColor002));
    }

    public static HistoryTab create() {
        SoundButton.SoundButtonStyle style = ButtonStyles.createPlainProfileStyle();
        return new HistoryTab(style);
    }

    @Override
    public float getPrefWidth() {
        return getWidth();
    }

    @Override
    public float getWidth() {
        return 400;
    }
}
