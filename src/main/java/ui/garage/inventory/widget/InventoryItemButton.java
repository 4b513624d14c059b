/*
 * Button that remembers the inventory action it stands for, so a click handler can read back the
 * action it currently shows. The shared FACTORY converter builds one with a given sound button
 * style and is passed to ButtonFactory so that the factory produces this subclass.
 */
package ui.garage.inventory.widget;

import app.function.Converter;
import app.ui.button.BaseButton;
import app.ui.widgets2.SoundButton;
import ui.garage.inventory.action.InventoryAction;

public class InventoryItemButton extends BaseButton {
    public static final InventoryItemButtonFactory FACTORY = new InventoryItemButtonFactory();

    private InventoryAction action;

    public InventoryAction getAction() {
        return action;
    }

    public void setAction(InventoryAction action) {
        this.action = action;
    }

    public static class InventoryItemButtonFactory implements Converter<InventoryItemButton, SoundButton.SoundButtonStyle> {
        private InventoryItemButtonFactory() {}

        @Override
        public InventoryItemButton convert(SoundButton.SoundButtonStyle style) {
            InventoryItemButton button = new InventoryItemButton();
            button.setStyle(style);
            return button;
        }
    }

}
