/*
 * Supplies the alternate config set and an overlay updater that does nothing. Both are created
 * once per instance and returned on every call.
 */
package app.setup;

import app.setup.config.AlternateConfigs;
import app.setup.config.ConfigSet;
import app.setup.overlay.NullOverlay;
import app.setup.overlay.OverlayUpdater;

public class AlternateBundle implements Bundle {
    
    private ConfigSet configs = new AlternateConfigs();
    private OverlayUpdater overlays = new NullOverlay();

    @Override
    public OverlayUpdater getOverlays() {
        return overlays;
    }

    @Override
    public ConfigSet getConfigs() {
        return configs;
    }
}
