/*
 * Builds a DialogPanel from the small race button style and pins its content cell to the bottom
 * with 38 units of padding.
 */
package app.ui.factory;

import app.core.game.screen.DialogPanel;

public class BottomPanelFactory {
    /**
     * Creates bottom dialog panel.
     *
     */
    static public DialogPanel createBottomPanel() {
        DialogPanel panel = new DialogPanel(ButtonStyles.createRaceSmallButtonStyle());
        panel.getContentCell().bottom().padBottom(38);
        panel.invalidate();
        return panel;
    }
}
