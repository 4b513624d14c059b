/*
 * Pairs a config set with an overlay updater for one platform.
 */
package app.setup;

import app.setup.config.ConfigSet;
import app.setup.overlay.OverlayUpdater;

public interface Bundle {

    OverlayUpdater getOverlays();
    
    ConfigSet getConfigs();
}
