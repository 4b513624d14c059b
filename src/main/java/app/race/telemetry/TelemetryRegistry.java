/*
 * Holds one telemetry buffer per source, with only a transmission sample buffer created, and moves
 * every buffer to the same time at once.
 */
package app.race.telemetry;

import app.race.telemetry.samples.SampleBuffer;

import java.util.HashMap;
import java.util.Map;

public class TelemetryRegistry {
    private Map<TelemetrySource, TelemetryBuffer> buffers = new HashMap<TelemetrySource, TelemetryBuffer>();

    public TelemetryRegistry() {
        buffers.put(TelemetrySource.TRANSMISSION, new SampleBuffer());
    }

    public TelemetryBuffer getBuffer(TelemetrySource telemetrySource) {
        // Returns null for a source that has no buffer registered.
        return buffers.get(telemetrySource);
    }

    public void advanceTime(long timestamp) {
        // Each buffer applies its own rule for a changed time; a SampleBuffer drops its samples.
        for (TelemetryBuffer telemetryBuffer : buffers.values()) {
            telemetryBuffer.setTime(timestamp);
        }
    }
}
