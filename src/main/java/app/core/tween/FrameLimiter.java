/*
 * Paces a loop to a target frame rate. It waits until a running deadline, lastFrameTime, and then
 * moves that deadline forward by one frame period. Waiting first uses short sleeps while the time
 * left is more than the average measured sleep cost, then yields while it is more than the average
 * yield cost. Both costs are rolling ten-sample averages kept in SampleBuffer, and setup runs
 * lazily on the first throttle call.
 */
package app.core.tween;

public class FrameLimiter {

    private static long nanoTime() {
        return System.nanoTime();
    }

    private long lastFrameTime = 0;
    private boolean initialized = false;
    private SampleBuffer sleepSamples = new SampleBuffer(10);
    private SampleBuffer yieldSamples = new SampleBuffer(10);


    private void init() {
        initialized = true;
        // The sleep estimate starts at 1 ms (1,000,000 ns) per sleep until measured sleeps replace
        // it.
        sleepSamples.fill(1000000L);
        // initial estimate derived from the cost of a nanoTime() call
        yieldSamples.fill((int) (-(nanoTime() - nanoTime()) * 1.333));
        // The deadline starts at the current time, so the first throttle call finds no time left
        // and does not wait.
        lastFrameTime = nanoTime();

        // This runs only on Windows and only once per limiter, since init runs only while
        // initialized is false.
        if (System.getProperty("os.name").startsWith("Win")) {
            Thread timerAccuracyThread = new Thread(new Runnable() {
                public void run() {
                    try {
                        // daemon thread that sleeps for as long as the process runs
                        Thread.sleep(Long.MAX_VALUE);
                    } catch (Exception e) {
                    }
                }
            });
            timerAccuracyThread.setName("WorldWorker Timer");
            // setDaemon must be called before start, and a daemon thread does not keep the JVM
            // alive.
            timerAccuracyThread.setDaemon(true);
            timerAccuracyThread.start();
        }
    }

    public void throttle(int targetFps) {
        // A zero or negative rate returns at once, so no waiting happens and the deadline does not
        // move.
        if (targetFps <= 0) return;
        if (!initialized) init();
        try {
            long curTime = nanoTime();
            // Each sleep asks for 10 µs. The loop stops once the time left is no more than one
            // average sleep, so the last sleep is unlikely to pass the deadline.
            while (lastFrameTime - curTime > sleepSamples.average()) {
                Thread.sleep(0, 10000);
                long now = nanoTime();
                sleepSamples.add(now - curTime);
                curTime = now;
            }
            // If slow sleeps pushed the average above 10 ms, every sample shrinks by 10%, so the
            // estimate falls back over the following frames.
            sleepSamples.decay();
            curTime = nanoTime();
            // Yields fill the gap that is too short for a sleep, each yield timed the same way.
            while (lastFrameTime - curTime > yieldSamples.average()) {
                Thread.yield();
                long now = nanoTime();
                yieldSamples.add(now - curTime);
                curTime = now;
            }
        } catch (InterruptedException e) {
        }
        // Example: at 60 fps the period is 16,666,666 ns. If the frame has already run past
        // lastFrameTime plus that period, max picks the current time, so missed frames are not
        // made up with shorter waits. An interrupt caught above ends the waiting early, and this
        // line still runs.
        lastFrameTime = Math.max(lastFrameTime + 1000000000L / targetFps, nanoTime());
    }

    private static class SampleBuffer {

        private final long[] samples;
        private int index;

        public SampleBuffer(int size) {
            samples = new long[size];
            index = 0;
        }

        public void add(long value) {
            // Writes at index mod length and then wraps index back into [0, length), so after ten
            // adds the oldest sample is overwritten.
            samples[index++ % samples.length] = value;
            index %= samples.length;
        }

        public long average() {
            long total = 0L;
            for (int i = 0; i < samples.length; i++) {
                total += samples[i];
            }
            // Integer division truncates; for example, a sum of 95 over ten samples gives 9.
            return total / samples.length;
        }

        public void decay() {
            if (average() > 10000000L) {
                for (int i = 0; i < samples.length; i++) {
                    // The compound assignment converts the result back to long and truncates it:
                    // 20,000,000 becomes 18,000,000.
                    samples[i] *= 0.9F;
                }
            }
        }

        /**
         * Writes from the current index to the end. init calls it on new buffers whose index is 0,
         * so every slot gets set.
         */
        public void fill(long value) {
            while (index < samples.length) samples[index++] = value;
        }
    }
}
