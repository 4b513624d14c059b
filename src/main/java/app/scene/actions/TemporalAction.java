package app.scene.actions;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Pool;

public abstract class TemporalAction extends Action {
    private float duration;
    private Interpolation interpolation;

    private boolean reverse;
    private float elapsed;
    private boolean began;
    private boolean finished;

    /**
     * Once finished, later calls return true without calling update or end again.
     */
    public boolean act (float delta) {
        if (finished) return true;

        Pool pool = getPool();
        setPool(null); // Ensure this action can't be returned to the pool inside the update method.
        try {
            if (!began) {
                begin();
                began = true;
            }

            elapsed += delta;

            // With a duration of 0 and a delta of 0 or more, the first call finishes, so the
            // division below never runs.
            finished = elapsed >= duration;

            float percent;
            if (finished) {
                // The last step is always exactly 1, with no interpolation. For example, duration
                // 1 with deltas 0.4, 0.4 and 0.4 gives 0.4, 0.8 and then 1.
                percent = 1;
            } else {
                percent = elapsed / duration;
                if (interpolation != null) percent = interpolation.apply(percent);
            }

            update(reverse ? 1 - percent : percent);

            // end runs only after the final update.
            if (finished) end();
            return finished;
        } finally {
            setPool(pool);
        }
    }

    /**
     * Rewinds timing but keeps duration and interpolation, unlike reset.
     */
    public void resetState() {
        elapsed = 0;
        began = false;
        finished = false;
    }

    /** Sets the length of time spent animating. */
    public void setDuration (float duration) {
        this.duration = duration;
    }

    public void setInterpolation (Interpolation interpolation) {
        this.interpolation = interpolation;
    }

    public void reset () {
        super.reset();
        reverse = false;
        interpolation = null;
        elapsed = 0;
        duration = 0;
        began = false;
        finished = false;
    }

    /** Called the first time {@link #act(float)} is called. */
    protected void begin () {
    }

    /** Called the last time {@link #act(float)} is called. */
    protected void end () {
    }

    /** Called each frame.
     * @param percent The percentage of completion for this action, growing from 0 to 1 over the duration, or shrinking
     *           from 1 to 0 when reversed. */
    protected abstract void update (float percent);
}
