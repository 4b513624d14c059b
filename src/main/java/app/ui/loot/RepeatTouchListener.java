/*
 * Calls onRepeat repeatedly, speeding up over time, while a single pointer holds the actor. It
 * calls it once on release if the hold ended before the first repeat. A Timer task reschedules
 * itself after each call until the pointer lifts.
 */
package app.ui.loot;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.badlogic.gdx.utils.Timer;

public abstract class RepeatTouchListener extends InputListener {
    /**
     * Delays in seconds before each next repeat. The first repeat fires 0.5 after the press, then
     * the gaps shrink, and the last entry is reused for every later repeat.
     */
    private static final float[] REPEAT_DELAYS = {0.5f, 0.3f, 0.3f, 0.25f, 0.25f, 0.2f, 0.2f, 0.2f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.1f, 0.05f, 0.05f, 0.05f, 0.05f, 0.05f, 0.05f, 0.05f, 0.05f, 0.05f, 0.05f, 0.05f, 0.05f, 0.05f, 0.05f, 0.05f, 0.05f, 0.05f, 0.05f, 0.05f, 0.05f, 0.05f, 0.05f, 0};

    private boolean pressed = false;
    private boolean useFixedInterval = false;
    private float fixedInterval = 0.5f;
    private int repeatStep = 0;
    /**
     * -1 means no pointer owns the listener; only the owner's touchUp stops repeating.
     */
    private int pointer = -1;
    private final Timer.Task repeatTask = new Timer.Task() {
        @Override
        public void run() {
            if(!pressed) {
                cancel();
                return;
            }

            // While disabled, the task returns without rescheduling, so repeating stops until the
            // next press.
            if (disableable != null && disableable.isDisabled()) return;

            onRepeat(1);
            if(repeatStep < REPEAT_DELAYS.length-1)
                repeatStep++;

            // With a fixed interval, every gap after the first uses fixedInterval; the first delay
            // always comes from the table.
            if(!useFixedInterval)
                Timer.schedule(this, REPEAT_DELAYS[repeatStep]);
            else
                Timer.schedule(this, fixedInterval);
        }
    };

    private Disableable disableable;

    public RepeatTouchListener(Disableable disableable) {
        this.disableable = disableable;
    }

    public RepeatTouchListener setFixedInterval(boolean value, float interval) {
        fixedInterval = interval;
        useFixedInterval = value;
        return this;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if (disableable != null && disableable.isDisabled()) return false;

        pressed = true;
        if(this.pointer == -1) {
            this.pointer = pointer;
            repeatStep = 0;
            // Cancels any pending run before scheduling, so only one repeat chain exists.
            repeatTask.cancel();
            Timer.schedule(repeatTask, REPEAT_DELAYS[repeatStep]);
            return true;
        }
        return false;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        if(this.pointer == pointer) {
            // resetting pointer to detect the next touch
            this.pointer = -1;
            repeatTask.cancel();
            pressed = false;

            // repeatStep stays 0 until the first repeat fires, so a release within 0.5 seconds
            // still gives one call.
            if(repeatStep == 0) {
                onRepeat(1);
            }
        }
    }

    @Override
    public void touchDragged(InputEvent event, float x, float y, int pointer) {
    }

    public abstract void onRepeat(float deltaTime);
}
