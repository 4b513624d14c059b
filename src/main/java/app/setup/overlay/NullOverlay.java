/*
 * Overlay updater whose apply leaves the hub screen unchanged.
 */
package app.setup.overlay;

import app.stage.HubScreen;
import app.core.game.screen.menu.BaseScreen;

public class NullOverlay implements OverlayUpdater {

    @Override
    public void apply(HubScreen hubScreen, BaseScreen screen) {
    }
}
