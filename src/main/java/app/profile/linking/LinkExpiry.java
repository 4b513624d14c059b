package app.profile.linking;

import app.util.TimerUtils;

/** Simple timed expiration */
public final class LinkExpiry implements TimerUtils.Timed {
    /**
     * Read back by TimerUtils as the duration; LinkingCodeWindow passes it in milliseconds.
     */
    public final long timestamp;

    /**
     * Create a new expiry time marker.
     *
     * @param timestamp the expiry time
     */
    public LinkExpiry (long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public final long getDuration () {
        return timestamp;
    }
}
