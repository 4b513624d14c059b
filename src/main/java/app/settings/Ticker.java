/*
 * Forwards each tick's delta to the given TrackObject's update.
 */
package app.settings;

import app.track.TrackObject;

public class Ticker {

    private TrackObject target;

    public Ticker(TrackObject target) {
        this.target = target;
    }

    public void tick(float delta) {
        target.update(delta);
    }
}
