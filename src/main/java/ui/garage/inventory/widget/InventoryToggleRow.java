/*
 * Switches the inventory between normal mode and multi-select mode with a single button that flips
 * selectMode. Then update restyles that button, sets the status text, and either inserts the
 * select-all checkbox and enables toggling on the model, or removes the checkbox, clears the
 * selection and disables toggling. When checked, the checkbox selects every item in the group;
 * when unchecked, it clears the selection.
 */
package ui.garage.inventory.widget;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.ColorPalette;
import app.GameAssets;
import app.ui.button.BaseButton;
import app.ui.selection.CheckBox;
import app.ui.selection.InventoryModel;
import app.ui.widgets2.AutoSizeLabel;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SoundButton;

public class InventoryToggleRow extends Table {

    private final InventoryModel controller;
    private final Label statusLabel;
    private final CheckBox checkBox;
    private final Cell<CheckBox> checkCell;
    /**
     * Look and text for each mode: checkSpec outside select mode, closeSpec inside it.
     */
    private final ToggleSpec checkSpec;
    private final ToggleSpec closeSpec;
    private final BaseButton selectButton;

    private boolean selectMode;

    public InventoryToggleRow(InventoryModel controller) {
        this.controller = controller;
        statusLabel = AutoSizeLabel.createWithColor(
                "",
                GameAssets.getInstance().getRubikMediumFont(),
                ColorPalette.plainText,
                29f
        );
        checkBox = new CheckBox(CheckBox.CheckBoxStyle.createDefault());
        GameAssets assets = GameAssets.getInstance();
        TextureAtlas mainAtlas = assets.getUiElementsAtlas();
        checkSpec = new ToggleSpec(
                assets.getString("L_INVENTORY_CHECKBOX"),
                new TextureRegionDrawable(mainAtlas.findRegion("check_mode_up")),
                new TextureRegionDrawable(mainAtlas.findRegion("check_mode_down"))
        );
        closeSpec = new ToggleSpec(
                assets.getString("L_SELECT_FEW"),
                new TextureRegionDrawable(mainAtlas.findRegion("close_up")),
                new TextureRegionDrawable(mainAtlas.findRegion("close_down"))
        );
        selectButton = BaseButton.create(closeSpec.style);
        add(selectButton);
        // The cell is kept so that hideCheckBox and showCheckBox can empty and refill it in place.
        checkCell = add(checkBox).padLeft(60f);
        add(statusLabel).padLeft(26f);
        // Applies the starting non-select state, which also clears the model's selection and
        // disables toggling.
        update();
        checkBox.register((ClickEventListener) event -> onCheckChanged(controller, event));
        selectButton.register((ClickEventListener) event -> onCloseClicked(event));
    }

    private void hideCheckBox() {
        checkBox.remove();
        // Removing the checkbox alone would leave its 60 left padding, so the padding is zeroed to
        // close the gap.
        checkCell.padLeft(0f);
        checkBox.setChecked(false);
        controller.clearSelection();
        controller.disableToggle();
    }

    private void showCheckBox() {
        // Puts the checkbox back into the same cell with its padding restored and unchecked, so
        // select mode begins with the box cleared.
        checkCell.setActor(checkBox).padLeft(60f);
        checkBox.setChecked(false);
        controller.enableToggle();
    }

    private ToggleSpec currentSpec() {
        return selectMode ? closeSpec : checkSpec;
    }

    private void onCheckChanged(InventoryModel controller, Object event) {
        if (checkBox.isChecked()) {
            controller.selectAllInGroup();
        } else {
            controller.clearSelection();
        }
    }

    private void onCloseClicked(Object event) {
        toggleMode();
    }

    private void setSelectMode(boolean mode) {
        selectMode = mode;
        update();
    }

    private void update() {
        ToggleSpec spec = currentSpec();
        selectButton.setStyle(spec.style);
        statusLabel.setText(spec.text);
        if (selectMode) {
            showCheckBox();
        } else {
            hideCheckBox();
        }
    }

    public void toggleMode() {
        selectMode = !selectMode;
        update();
    }

    /**
     * Always returns to non-select mode, even when already there, which clears the selection
     * again.
     */
    public void reset() {
        setSelectMode(false);
    }

    /**
     * Pairs a mode's status text with a button style built from its up and down drawables.
     */
    private static class ToggleSpec {
        private final SoundButton.SoundButtonStyle style = new SoundButton.SoundButtonStyle();
        final String text;

        private ToggleSpec(String text, Drawable up, Drawable down) {
            this.text = text;
            style.up = up;
            style.down = down;
        }
    }
}
