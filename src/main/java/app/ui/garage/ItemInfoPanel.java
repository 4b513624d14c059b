/*
 * Displays a tunable part's name beside an InfoButton that carries the part's details. The
 * constructor lays out the button and the label over a background that fills the panel. setItem
 * replaces the label text on each call and hands the button a freshly created PropertyPanel set to
 * that part.
 */
package app.ui.garage;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

import app.ColorPalette;
import app.GameAssets;
import app.core.game.screen.PropertyPanel;
import app.game.core.GameUtils;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.SafeImage;
import craft.panel.InfoButton;
import game.car.parts.TunablePart;

public class ItemInfoPanel extends Table {

    private final InfoButton carPreview;
    private final AutoSizeLabel nameLabel;

    public ItemInfoPanel() {
        TextureAtlas atlas = GameAssets.getInstance().getCommonAtlas();
        Widget bg = new SafeImage(atlas.createPatch("widget_bg_r104"));
        // The background is added as a plain actor that fills its parent, so it covers the whole
        // panel behind the cells instead of taking a cell.
        bg.setFillParent(true);
        addActor(bg);
        carPreview = new InfoButton();
        carPreview.setSize(80, 80);
        nameLabel = AutoSizeLabel.createEmptyWithColor(GameAssets.getInstance().getRubikMediumFont(), ColorPalette.paletteColor007, 30);
        add(carPreview).padLeft(12).padRight(43);
        add(nameLabel).padRight(43).growX();
    }

    public void setItem(TunablePart<?> selectedPart) {
        // The text is the upgrade type name, a space, then the part's translated name.
        // selectedPart must not be null, because it is dereferenced immediately.
        nameLabel.setText(GameUtils.getUpgradeTypeName(selectedPart.getType()) + " " + selectedPart.translate(GameAssets.getInstance()));
        // A new panel is created on every call rather than reused.
        PropertyPanel panel = PropertyPanel.create();
        panel.setCurrent(selectedPart);
        carPreview.setItemDetails(panel);
    }
}
