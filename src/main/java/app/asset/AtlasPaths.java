/*
 * Builds atlas pack paths: label winter gives atlas/winter.pack.
 */
package app.asset;

import garage.scene.SeasonalEvents;

public final class AtlasPaths {
    public static String packFileName(SeasonalEvents.SeasonalEvent event) {
        return "atlas/" + event.getLabel() + ".pack";
    }
}
