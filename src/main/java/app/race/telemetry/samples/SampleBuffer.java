/*
 * Telemetry buffer holding the samples for one timestamp, with -1 meaning no time is set. Moving
 * to a different time discards the samples. copyFrom replaces the contents with per-sample copies
 * from another sample buffer.
 */
package app.race.telemetry.samples;

import app.race.telemetry.TelemetryBuffer;

import java.util.ArrayList;
import java.util.List;

public class SampleBuffer implements TelemetryBuffer<TelemetrySample> {
    private long timestamp = -1;
    private List<TelemetrySample> samples = new ArrayList<>();

    @Override
    public void copyFrom(TelemetryBuffer<TelemetrySample> fromBuffer) {
        // A buffer of any other class is ignored and leaves this buffer unchanged.
        if (!(fromBuffer instanceof SampleBuffer)) {
            return;
        }

        final SampleBuffer fromSampleBuffer = (SampleBuffer)fromBuffer;

        reset();

        timestamp = fromSampleBuffer.timestamp;

        for (int i = 0; i < fromSampleBuffer.size(); ++i) {
            final TelemetrySample sourceSample = fromSampleBuffer.get(i);
            // Each sample is rebuilt with the copy constructor, so the two buffers hold separate
            // sample objects.
            final TelemetrySample copySample = new TelemetrySample(sourceSample);

            samples.add(copySample);
        }
    }

    @Override
    public void setTime(long timestamp) {
        // Setting the same time keeps the samples; a new time, such as 100 then 200, clears them
        // first.
        if (this.timestamp != timestamp) {
            reset();
        }

        this.timestamp = timestamp;
    }

    @Override
    public void add(TelemetrySample sample) {
        this.samples.add(sample);
    }

    public TelemetrySample get(int i) {
        return samples.get(i);
    }

    @Override
    public void reset() {
        // Resets the time to -1 along with clearing the samples.
        this.timestamp = -1;
        this.samples.clear();
    }

    @Override
    public int size() {
        return this.samples.size();
    }

    @Override
    public long getTime() {
        return timestamp;
    }
}
