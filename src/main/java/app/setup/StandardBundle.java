/*
 * Supplies the default config set and the default overlay updater. Both are created once per
 * instance and returned on every call.
 */
package app.setup;

import app.setup.config.ConfigSet;
import app.setup.config.DefaultConfigs;
import app.setup.overlay.DefaultOverlay;
import app.setup.overlay.OverlayUpdater;

public class StandardBundle implements Bundle {
    
    private ConfigSet configs = new DefaultConfigs();
    private OverlayUpdater overlays = new DefaultOverlay();

    @Override
    public OverlayUpdater getOverlays() {
        return overlays;
    }

    @Override
    public ConfigSet getConfigs() {
        return configs;
    }
}
