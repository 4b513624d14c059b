package app.time;

import org.joda.time.DateTimeUtils;

/**
 * The game's clock: the device time moved by the offset to the server's time.
 */
public final class Clock {

    private static volatile long offset;

    private Clock() {
    }

    /**
     * Current server time in milliseconds.
     */
    public static long now() {
        return System.currentTimeMillis() + offset;
    }

    /**
     * Sets the clock to the server time just received.
     */
    public static void setTime(long serverTime) {
        offset = serverTime - System.currentTimeMillis();
    }

    /**
     * Takes over the offset last measured by the time sync (kept by Joda's DateTimeUtils).
     */
    public static void sync() {
        offset = DateTimeUtils.currentTimeMillis() - System.currentTimeMillis();
    }
}
