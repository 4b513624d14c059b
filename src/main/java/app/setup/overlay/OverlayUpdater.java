/*
 * Applies overlay changes to a hub screen for a given screen.
 */
package app.setup.overlay;

import app.stage.HubScreen;
import app.core.game.screen.menu.BaseScreen;

public interface OverlayUpdater {

    void apply(HubScreen hubScreen, BaseScreen screen);
}
