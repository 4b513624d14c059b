/*
 * Immutable holder of two long bounds, a start and an end, set once by the constructor.
 */
package app.race.notification;

public class Interval {

    private final long startMillis;
    private final long endMillis;

    public Interval(long startMillis, long endMillis) {
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }

}
