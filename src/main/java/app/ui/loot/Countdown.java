/*
 * Repeating timer that its owner advances through update calls. While running, each expiry calls
 * the callback and refills to the full duration, so it keeps firing until stop.
 */
package app.ui.loot;

public class Countdown {
    private float remaining;
    private float duration;
    private Callback callback;
    private boolean running = false;

    public Countdown(float dur) {
        duration = dur;
        remaining = dur;
    }

    public void update(float delta) {
        if (!running) return;

        remaining -= delta;
        if (remaining <= 0) {
            if (callback != null) callback.onFinished(this);
            // Overshoot is dropped: duration 1, remaining 0.1 and delta 0.3 fire once and restart
            // at 1, not 0.8.
            remaining = duration;
        }
    }

    public float getRemaining() { return remaining; }
    public void reset() { remaining = duration; }
    public void setCallback(Callback cb) { callback = cb; }
    public void setDuration(float dur) {
        remaining = dur;
        duration = dur;
    }

    public Countdown start() {
        running = true;
        reset();
        return this;
    }

    public Countdown stop() {
        running = false;
        return this;
    }

    public interface Callback { void onFinished(Countdown countdown); }
}
