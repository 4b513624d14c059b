/*
 * Confirmation dialog whose content is a ShopConfirmPanel padded by 50. refresh fills the panel's
 * grid from the given part's values.
 */
package ui.dialog.panel;

import app.ui.dialog.error.ConfirmDialog;
import game.car.parts.TunablePart;

public class ShopConfirmWindow extends ConfirmDialog {
    private ShopConfirmPanel panel;

    public ShopConfirmWindow(String header, String confirm, String decline) {
        super(header, confirm, decline);
        panel = new ShopConfirmPanel();
        setContent(panel);
        getContentCell().pad(50);
    }

    public void refresh(TunablePart part) {
        panel.setItem(part.getValues());
    }
}
