/*
 * Shows a single localized unpack-confirmation message, centered and wrapped, that grows to fill
 * the panel.
 */
package ui.dialog.panel;

import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import app.ColorPalette;
import app.GameAssets;
import app.ui.widgets2.AutoSizeLabel;

public class UnpackMessagePanel extends Table {
    private AutoSizeLabel message;

    public UnpackMessagePanel() {
        message = AutoSizeLabel.createWithColor(
                GameAssets.getInstance().getString("L_INVENTORY_MENU_CONFIRM_UNPACK_MSG"),
                GameAssets.getInstance().getUbuntuRegularFont(),
                ColorPalette.paletteColor078, 32);
        message.setAlignment(Align.center);
        // Wrapping lets a long text break onto several lines inside the grown cell instead of
        // running past it.
        message.setWrapEnabled(true);

        add(message).grow();
    }
}
