/*
 * Pairs a track title with its index; only the index can be read back.
 */
package app.track.select;

public class TrackChoice {
    private String title;
    private int trackId;

    public TrackChoice(String title, int trackIndex) {
        this.title = title;
        this.trackId = trackIndex;
    }

    public int getTrackId() {
        return trackId;
    }

}
