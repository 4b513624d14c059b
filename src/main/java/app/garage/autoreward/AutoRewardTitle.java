/*
 * Builds a header row with the large auto-reward icon on the left and two left-aligned text lines
 * on the right: a large semibold italic title over a smaller medium subtitle.
 */
package app.garage.autoreward;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;

class AutoRewardTitle extends Table {

    public AutoRewardTitle() {
        GameAssets assets = GameAssets.getInstance();

        TextureAtlas atlas = assets.loadAtlas("atlas/Garage.pack");
        Actor iconImage = new SafeImage(atlas.findRegion("icon_auto_reward_big"));
        iconImage.setColor(ColorPalette.paletteColor117);

        AutoSizeLabel titleLabel = AutoSizeLabel.createWithColor(
                assets.getString("L_AUTO_REWARD_TITLE_UP"),
                assets.getRubikSemiboldItalicFont(),
                ColorPalette.paletteColor117,
                44.8f
        );
        AutoSizeLabel secondRowLabel = AutoSizeLabel.createWithColor(
                assets.getString("L_AUTO_REWARD_TITLE_DOWN"),
                assets.getRubikMediumFont(),
                ColorPalette.paletteColor041,
                22.4f
        );
        Table title = new Table();
        title.add(titleLabel).left().spaceBottom(8).row();
        title.add(secondRowLabel).left();

        // The icon cell is 90 square with 40 of spacing before the title column, and it grows to
        // take any free space in the row.
        add(iconImage).size(90).grow().spaceRight(40);
        add(title);

    }
}
