/*
 * A header strip for the history list: a stretched background under a centred laurel icon and the
 * localized history title. Everything is built in the constructor, and no method changes it
 * afterwards.
 */
package championship.profile;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;

public class HistoryHeader extends Table {
    private GameAssets localizer;

    public HistoryHeader() {
        localizer = GameAssets.getInstance();
        TextureAtlas commonAtlas = localizer.loadAtlas("atlas/Common.pack");
        TextureAtlas uiElementsAtlas = localizer.loadAtlas("atlas/UIElements.pack");
        {
            // createPatch yields a nine-patch, so the background can stretch to the width the
            // header is given. As a fill-parent actor, it stays outside the layout cells.
            Widget background = new Image(commonAtlas.createPatch("champ_history_header_bg"));
            background.setFillParent(true);
            addActor(background);
        }

        AutoSizeLabel labelHolder = AutoSizeLabel.createWithColor(localizer.getString("CHAMPIONSHIP_PROFILE_TAB_HISTORY_LABEL"),
                                                                  localizer.getRubikSemiboldItalicFont(),
                                                                  ColorPalette.primaryText,
                                                                  33f);
        Image laureleImage = new Image(uiElementsAtlas.findRegion("icon_championship_laurel"));
        laureleImage.setColor(ColorPalette.primaryText);

        Table content = new Table();
        content.defaults().space(20);
        content.add(laureleImage);
        content.add(labelHolder);

        // The icon and the label share an inner table, so expand().center() centres them together
        // as one group, 20 apart, instead of spreading them across the header.
        add(content).expand().center();
    }
}
