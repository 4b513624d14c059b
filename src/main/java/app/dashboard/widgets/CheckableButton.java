/*
 * Turns touch, drag and key-action input into paired press and release callbacks on a button. One
 * InputListener records which pointer owns the button, so only that pointer's touchUp or exit
 * sends onRelease. handlePress and handleRelease send the same callbacks from KeyBindings action
 * state. The callback is read when each event arrives, so setCallback can follow construction. The
 * button is neither updated nor drawn while hidden.
 */
package app.dashboard.widgets;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import app.KeyBindings;
import app.ui.widgets2.SoundButton;

public class CheckableButton extends SoundButton {

    public interface PressListener {
        void onRelease();

        void onPress();
    }

    private PressListener callback;
    private boolean pressed;
    private String labelKey = "";

    public CheckableButton(SoundButtonStyle style, final String labelKey) {
        super(style);
        this.labelKey = labelKey;

        addTouchHandling();
    }

    private void addTouchHandling() {
        this.addListener(new InputListener() {
            // Index of the pointer holding the button; -1 means free, which is also the value
            // scene2d passes for plain mouse hover.
            private int pointer = -1;

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                // A real pointer dragged onto a free button claims it and presses, so a finger can
                // slide onto the control; hover arrives as -1 and is ignored.
                if (this.pointer == -1 && pointer != -1) {
                    this.pointer = pointer;
                    if (callback != null) {
                        setChecked(true);
                        callback.onPress();
                    }
                }
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                // Unchecking runs on every exit, hover included, before the hover case returns.
                setChecked(false);
                if (pointer == -1) return;
                if (this.pointer == pointer) {
                    this.pointer = -1;
                    if (callback != null) {
                        callback.onRelease();
                    }
                }
            }

            @Override
            public boolean touchDown(InputEvent event, float x,
                                     float y, int pointer, int button) {
                // A second pointer is refused so there is one owner; returning true for the first
                // makes scene2d send its touchUp here.
                if (this.pointer != -1) return false;
                this.pointer = pointer;
                if (callback != null) {
                    callback.onPress();
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                setChecked(false);
                // Only the owning pointer's release frees the button, so lifting another finger
                // does not end the press.
                if (this.pointer == pointer) {
                    this.pointer = -1;
                    if (callback != null) {
                        callback.onRelease();
                    }
                }
            }
        });
    }

    public void setCallback(PressListener callback) {
        this.callback = callback;
    }

    @Override
    public void act(float delta) {
        if (isVisible()) {
            super.act(delta);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (isVisible()) {
            super.draw(batch, parentAlpha);
        }
    }

    @Override
    protected String getClickSoundPath() {
        return null;
    }

    public String getLabelKey() {
        return labelKey;
    }

    /**
     * Requires a non-empty key, a callback and KeyBindings reporting that action as held; a null
     * key stops before the lookup.
     */
    private boolean isKeyAvailable() {
        return labelKey != null
                && !labelKey.isEmpty()
                && callback != null
                && KeyBindings.getInstance().isActionPressed(labelKey);
    }

    //<editor-fold desc="Key Pressed events">
    public boolean handlePress(InputEvent event, int keycode) {
        boolean handled = false;

        if (this.isKeyAvailable()) {
            handled = true;
            pressed = true;
            this.callback.onPress();
        }
        return handled;
    }

    public boolean handleRelease(InputEvent event, int keycode) {
        boolean handled = false;
        // Release fires only after an accepted handlePress and once the action is no longer held;
        // events while it is still held are ignored.
        if (this.pressed) {
            if (!this.isKeyAvailable()) {
                handled = true;
                this.callback.onRelease();
                this.pressed = false;
            }
        }
        return handled;
    }
    //</editor-fold>

    public static CheckableButton create(SoundButtonStyle style, String labelKey) {
        return new CheckableButton(style, labelKey);
    }
}
