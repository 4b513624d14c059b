/*
 * Lays out one blueprint row: the blueprint icon on the left and a count label filling the rest,
 * over a background image.
 */
package blueprint;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import ui.car.blueprint.CarBlueprintWidget;
import app.ui.widgets2.AutoSizeLabel;

/**
 * 加上背景，作为界面使用
 */
public class BlueprintItemView extends Table {
    private final Label label;

    public BlueprintItemView(CarBlueprintWidget model, AutoSizeLabel.AutoSizeLabelStyle fontStyle, TextureRegion background) {
        // Shows "?" until the owner supplies a real count through setText.
        label = new AutoSizeLabel("?", fontStyle);

        // The icon is fixed at 64 px, and the label cell's expandX gives the remaining width to
        // the text.
        add(model).center().size(64).pad(6, 26, 6, 0);
        add(label).padLeft(32).left().expandX().row();

        setBackground(new TextureRegionDrawable(background));
    }

    public void setText(CharSequence text) {
        label.setText(text);
    }
}
