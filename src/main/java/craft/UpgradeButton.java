/*
 * Wraps a yellow BaseButton with a localized upgrade label whose colour follows the button state:
 * default, pressed and disabled each get their own palette colour. register, reset and setDisabled
 * pass straight to the inner button. Implementing ListenerRegistry lets CraftDialog attach its
 * click listener to this table directly.
 */
package craft;

import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ColorPalette;
import app.GameAssets;
import app.core.listeners.Listener;
import app.core.listeners.ListenerRegistry;
import app.ui.button.BaseButton;
import app.ui.factory.ButtonFactory;
import app.ui.style.ColorStateStyle;
import app.ui.widgets2.AutoSizeLabel;

public class UpgradeButton extends Table implements ListenerRegistry {
    private final BaseButton button;

    public UpgradeButton() {
        String title = GameAssets.getInstance().getString("L_BLUEPRINT_CRAFT_UPGRADE");
        AutoSizeLabel label = AutoSizeLabel.createWithColor(
                title,
                GameAssets.getInstance().getRubikSemiboldItalicFont(),
                ColorPalette.paletteColor140, 31);


        button = ButtonFactory.createYellowButton(label);
        button.applyFeature(new ColorStateStyle()
                .setDefaultColor(ColorPalette.paletteColor140)
                .setDownColor(ColorPalette.paletteColor141)
                .setDisabledColor(ColorPalette.paletteColor182));

        // The button grows to fill whatever cell this table is placed in.
        add(button).grow();
    }

    @Override
    public void register(Listener listener) {
        button.register(listener);
    }

    public void reset() {
        button.reset();
    }

    public void setDisabled(boolean disabled) {
        button.setDisabled(disabled);
    }
}
