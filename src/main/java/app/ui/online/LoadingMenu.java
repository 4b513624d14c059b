/*
 * A spinner and a localized loading label side by side, 34 units apart, both in palette color 057
 * with the label at size 34; the spinner advances only while this table is visible.
 */
package app.ui.online;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.core.game.screen.LoadingSpinner;
import app.ui.widgets2.AutoSizeLabel;

public class LoadingMenu extends Table {
    private LoadingSpinner spinner;

    public LoadingMenu() {
        spinner = new LoadingSpinner();

        Color color = ColorPalette.paletteColor057;
        spinner.setColor(color);

        AutoSizeLabel label = AutoSizeLabel.createWithColor(
                GameAssets.getInstance().getString("L_ONLINE_MENU_LOADING"),
                GameAssets.getInstance().getUbuntuRegularFont(),
                color,
                34f
        );

        add(spinner).padRight(34f);
        add(label);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Checks only this table's own visibility flag, not its parents'.
        if (isVisible()) {
            spinner.update(delta);
        }
    }
}
