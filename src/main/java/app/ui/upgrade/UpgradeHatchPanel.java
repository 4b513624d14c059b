package app.ui.upgrade;

import app.core.game.screen.PropertyPanel;

/**
 * Property panel shown as the help of an upgrade hatch; it is refreshed and packed like the other
 * upgrade panels.
 */
public class UpgradeHatchPanel extends PropertyPanel {
}
