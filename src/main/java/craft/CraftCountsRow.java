/*
 * Shows a requirement line: a localized caption, then the owned and required counts split by a
 * slash, then the blueprint icon. CraftDialog fills it through setCurrentCount, setRequiredCount
 * and setItem. With current "3" and required "5", the row reads the caption, then 3/5, then the
 * icon. Both count labels start empty and share one font style.
 */
package craft;

import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.items.holder.BlueprintHolder;
import ui.car.blueprint.CarBlueprintWidget;
import app.ui.widgets2.AutoSizeLabel;

public class CraftCountsRow extends Table {
    private final AutoSizeLabel currentCountLabel;
    private final AutoSizeLabel requiredCountLabel;
    /**
     * The cell is kept so that setItem can reach the icon widget later without searching the
     * table.
     */
    private final Cell<CarBlueprintWidget> iconCell;

    public CraftCountsRow() {
        AutoSizeLabel desc = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikRegularFont(), ColorPalette.paletteColor063, 25);
        desc.setAlignment(Align.right);
        desc.setText(GameAssets.getInstance().getString("L_RACE_MENU_NORMAL_REQ"));
        desc.setAlignment(Align.left);

        AutoSizeLabel.AutoSizeLabelStyle fontStyle = new AutoSizeLabel.AutoSizeLabelStyle();
        fontStyle.font = GameAssets.getInstance().getRubikMediumFont();
        fontStyle.fontColor = ColorPalette.paletteColor063;
        fontStyle.baseSize = 25;

        currentCountLabel = new AutoSizeLabel("", fontStyle);
        requiredCountLabel = new AutoSizeLabel("", fontStyle);

        add(desc).expandX().left().padLeft(30);
        add(currentCountLabel);
        add(new AutoSizeLabel("/", fontStyle));
        add(requiredCountLabel).padRight(18);
        // The icon starts empty and only gets a data source from setItem.
        iconCell = add(CarBlueprintWidget.createEmpty()).size(64).padRight(30);
    }

    public void setItem(BlueprintHolder item) {
        iconCell.getActor().setDataSource(item);
    }

    public void setCurrentCount(String count) {
        currentCountLabel.setText(count);
    }

    public void setRequiredCount(String count) {
        requiredCountLabel.setText(count);
    }
}
