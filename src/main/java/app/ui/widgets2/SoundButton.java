/*
 * A Button that reports input to registered listeners as numbered events: 4 on an accepted touch
 * down, 5 on touch up and 1 on click. Each click also posts a ShapeNode, carrying this button and
 * its click sound path, to the app's event bus. Disabled buttons ignore input unless
 * allowDisabledClicks is set, and setStopEvents makes each handled event stop propagating. When
 * the style's pressedScale is not 1, the button draws scaled while pressed. A draw that throws is
 * reported and turns off drawing from then on.
 */
package app.ui.widgets2;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import app.GameApp;
import app.core.listeners.Listener;
import app.core.listeners.ListenerList;
import app.core.listeners.ListenerRegistry;
import app.scene.shape.ShapeNode;
import app.ui.loot.VisibleClickListener;
import app.wallet.Analytics;

public class SoundButton extends Button implements ListenerRegistry {
    private SoundButtonStyle style;

    /**
     * Listeners that receive the numbered events.
     */
    private ListenerList clickSound;
    private String clickSoundPath = "sounds/gnrl_button_click_v3.mp3";

    private boolean renderFailed = false;
    private boolean allowDisabledClicks = false;
    private boolean stopEvents = false;

    protected SoundButton() {
        init();
    }

    protected SoundButton(SoundButtonStyle style) {
        super(style);
        init();
    }

    private void init() {
        clickSound = new ListenerList();

        addListener(new VisibleClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                if (!allowDisabledClicks && isDisabled()) return;

                // Posted before the click event is dispatched to listeners.
                GameApp.getInstance().getEventBus().post(new ShapeNode(SoundButton.this, 0, 0f ,0f,getClickSoundPath())).now();
                fireEvent(1);
                if (stopEvents) {
                    event.stop();
                }
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Returning false refuses the touch, so no press is tracked for a disabled button.
                if (!allowDisabledClicks && isDisabled()) return false;

                boolean result = super.touchDown(event, x, y, pointer, button);
                // Event 4 fires only when the parent listener accepted the touch.
                if (result) {
                    fireEvent(4);
                    if (stopEvents) {
                        event.stop();
                    }
                }
                return result;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Passed on before the disabled check so the parent listener still ends the touch.
                super.touchUp(event, x, y, pointer, button);
                if (!allowDisabledClicks && isDisabled()) return;

                fireEvent(5);
                if (stopEvents) {
                    event.stop();
                }
            }
        });
    }

    @Override
    public void register(Listener listener) {
        clickSound.register(listener);
    }

    // gives a lambda its target type
    public void register(ClickEventListener listener) {
        register((Listener) listener);
    }

    protected boolean isRenderFailed() {
        return renderFailed;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (renderFailed) return;
        float pressedScale = style.pressedScale;
        // Scaling applies only while an enabled button is pressed and pressedScale is not 1. A
        // pressedScale of 0.9 on a unit-scale button draws it at 0.9.
        boolean pressed = isPressed() && !isDisabled() && pressedScale != 1f;
        float scaleX = getScaleX();
        float scaleY = getScaleY();
        if (pressed) {
            setScale(scaleX * pressedScale, scaleY * pressedScale);
        }
        try {
            super.draw(batch, parentAlpha);
        } catch (Exception e) {
            // Set once, so a button whose draw throws is skipped from then on instead of failing
            // every frame.
            renderFailed = true;
            String msg = ">>> Exception in button: " + getClass() + " parent = " + getParent().getClass().getName();
            Analytics.onError(new NullPointerException(msg));
        } finally {
            // Restored in finally, so a failed draw does not leave the button shrunk.
            if (pressed) {
                setScale(scaleX, scaleY);
            }
        }
    }

    @Override
    public SoundButtonStyle getStyle() {
        return style;
    }

    /**
     * Forwards with this button as the source.
     */
    public void fireEvent(int type) {
        dispatchEvent(this, type);
    }

    // listeners always receive this button as the source
    public void dispatchEvent(Object source, int type) {
        clickSound.dispatchEvent(this, type);
    }

    /**
     * Removes every listener added through register.
     */
    public void clearEvents() {
        clickSound.clearListeners();
    }

    protected String getClickSoundPath() {
        return clickSoundPath;
    }

    // null plays no sound
    public SoundButton setClickSound(String path) {
        clickSoundPath = path;
        return this;
    }

    /**
     * When true, handled touch and click events stop propagating to other actors.
     */
    public void setStopEvents(boolean stopEvents) {
        this.stopEvents = stopEvents;
    }

    @Override
    public void setStyle(ButtonStyle style) {
        if (style == null) {
            throw new IllegalArgumentException("style cannot be null");
        }
        if (!(style instanceof SoundButtonStyle)) {
            throw new IllegalArgumentException("style must be a ButtonStyle (mobi.sr.game.ui.base.Button.ButtonStyle)");
        }
        super.setStyle(style);
        this.style = (SoundButtonStyle) style;
		// Scene2d applies a group's scale to its drawing only in transform mode, so transform is
		// turned on only when pressedScale needs it.
		if (this.style.pressedScale != 1f) {
			setTransform(true);
		} else {
			setTransform(false);
		}
    }

    public static class SoundButtonStyle extends ButtonStyle {
        /**
         * Scale used while pressed; 1 turns off both the effect and transform.
         */
        public float pressedScale = 1;

        public SoundButtonStyle() {
        }

        public SoundButtonStyle(Drawable up, Drawable down, Drawable checked) {
            super(up, down, checked);
        }

        public SoundButtonStyle(SoundButtonStyle style) {
            super(style);
            pressedScale = style.pressedScale;
        }
    }
}
