package app.track;

/**
 * Object placed on the track and advanced every frame until it reports finished.
 */
public abstract class TrackObject {
    private boolean finished;

    public void update(float delta) {
        if (!finished) {
            finished = isFinished(delta);
        }
    }

    public abstract boolean isFinished(float delta);
}
