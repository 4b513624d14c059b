/*
 * Shows a placeholder for an empty task list: a centered column with an icon from the Garage
 * atlas, a localized title at size 42 and a localized description at size 24, both in the same
 * palette color.
 */
package app.ui.gametasks;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.DistanceFieldFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

public class EmptyGameTaskView extends Table {

    private SafeImage icon;
    private AutoSizeLabel titleLabel;
    private AutoSizeLabel descriptionLabel;

    public EmptyGameTaskView() {
        GameAssets game = GameAssets.getInstance();

        {
            TextureAtlas atlas = game.loadAtlas("atlas/Garage.pack");
            icon = new SafeImage(atlas.findRegion("icon_game_task_empty_list"));
        }

        // row() ends the row so the pieces stack vertically; the title sits 37 units below the
        // icon and the description 20 units below the title.
        add(icon).row();
        {
            String text = game.getString("GAME_TASK_EMPTY_LIST_UP");
            DistanceFieldFont font = game.getRubikSemiboldItalicFont();
            Color color = ColorPalette.paletteColor041;
            titleLabel = AutoSizeLabel.createWithColor(text, font, color, 42f);
        }
        add(titleLabel).padTop(37f).row();
        {
            descriptionLabel = AutoSizeLabel.createWithColor(game.getString("GAME_TASK_EMPTY_LIST_DOWN"),
                    game.getRubikMediumFont(),
                    ColorPalette.paletteColor041,
                    24f);
        }
        add(descriptionLabel).padTop(20f);
    }
}
