/*
 * A tooltip subclass that adds no content or behaviour beyond Tooltip.
 */
package app.ui.stockmarket;

import app.core.game.screen.Tooltip;

public class BlankHelpPanel extends Tooltip {
    public BlankHelpPanel() {
    }
}
