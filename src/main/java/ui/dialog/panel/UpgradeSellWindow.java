/*
 * Confirmation dialog holding an UpgradeSellPanel padded by 50. refresh fills the panel with the
 * effect descriptor of the given upgrade.
 */
package ui.dialog.panel;

import app.ui.dialog.error.ConfirmDialog;
import game.car.parts.PartUpgrade;

public class UpgradeSellWindow extends ConfirmDialog {
    private UpgradeSellPanel panel;

    public UpgradeSellWindow(String header, String confirm, String decline) {
        super(header, confirm, decline);
        panel = new UpgradeSellPanel();
        setContent(panel);
        getContentCell().pad(50);
    }

    public void refresh(PartUpgrade part) {
        panel.setItem(part.getEffectDescriptor());
    }
}
