/*
 * Buffer of telemetry events tied to one time, which can be copied from another buffer, reset and
 * moved to a new time.
 */
package app.race.telemetry;

public interface TelemetryBuffer<EVENT> {
    void copyFrom(TelemetryBuffer<EVENT> fromBuffer);

    void add(EVENT event);

    void setTime(long timestamp);

    void reset();

    int size();

    long getTime();
}
