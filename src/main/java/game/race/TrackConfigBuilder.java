/*
 * Settings holding a track type set through a chaining setter; the reflection and fog flags start
 * as true.
 */
package game.race;

import app.settings.Settings;
import game.race2.RaceType;

public class TrackConfigBuilder extends Settings {
    private boolean reflectionsEnabled = true;
    private boolean fogEnabled = true;
    private RaceType trackType;

    public TrackConfigBuilder setTrackType(RaceType trackType) {
        this.trackType = trackType;
        return this;
    }
}
