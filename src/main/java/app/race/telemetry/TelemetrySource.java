/*
 * Sources that the telemetry registry keys its buffers by; only TRANSMISSION exists.
 */
package app.race.telemetry;

public enum TelemetrySource {
    TRANSMISSION;
}
