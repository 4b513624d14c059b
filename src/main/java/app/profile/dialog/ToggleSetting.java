/*
 * Settings row that pairs a message with an on/off knob; a click anywhere on the row flips the
 * knob and reports the new state. ToggleKnob holds the boolean and keeps exactly one of its two
 * images visible. The row's click listener first posts an event on the app bus, then toggles the
 * knob, then calls the registered ToggleListener. setToggled changes the knob from code without
 * calling the listener, so outside state can be mirrored without feedback.
 */
package app.profile.dialog;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.GameAssets;
import app.GameApp;
import app.ui.profile.header.MessageHeader;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.loot.VisibleClickListener;
import app.scene.shape.ShapeNode;
import i.b.c.r0.q1.marker.Marker;

public class ToggleSetting extends MessageHeader {

    private Marker actionHandler;
    private ToggleListener listener;
    /** Visual representation of current settings state. */
    private ToggleKnob toggleKnob;

    public ToggleSetting(String message, boolean checked) {
        setMessage(message);


        toggleKnob = new ToggleKnob(checked);

        add(toggleKnob).expandX().right();
        // Makes the whole row, not only the knob, receive clicks.
        setTouchable(Touchable.enabled);

        addListener(new VisibleClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // The bus event is posted before the knob state changes.
                GameApp.getInstance().getEventBus().post(new ShapeNode(this, 0, 0, 0f)).now();
                toggleKnob.toggle();
                if (actionHandler != null) {
                    throw null;
                }
                // The listener receives the state after toggling, so a knob that was off reports
                // true.
                if (listener != null) {
                    listener.onToggled(toggleKnob.enabled);
                }
            }
        });
    }

    /**
     * Only one listener is held: a later call replaces the earlier one, and null stops
     * notifications.
     */
    public void setListener(ToggleListener listener) {
        this.listener = listener;
    }

    /**
     * Set current toggle state.
     * @param active toggle state value.
     */
    public void setToggled(boolean active) {
        // Changes only the visuals; the listener is not notified.
        this.toggleKnob.setState(active);
    }

    /**
     * Listener that represents toggle state update.
     */
    public interface ToggleListener {
        /**
         * When toggle changed locally.
         * @param enabled if toggled property enabled
         */
        void onToggled(boolean enabled);
    }

    /**
     * Visual representation of toggle
     */
    public static class ToggleKnob extends ClearableWidgetGroup {
        /** Current enabled state of setting. */
        private boolean enabled;
        private final Image onImage;
        private final Image offImage;

        ToggleKnob(boolean active) {
            TextureAtlas commonAtlas = GameAssets.getInstance().getCommonAtlas();

            enabled = active;

            onImage = new Image(commonAtlas.findRegion("settings_button_toggle_on"));
            // The two images are stacked, and only the one matching enabled is visible.
            onImage.setVisible(enabled);

            offImage = new Image(commonAtlas.findRegion("settings_button_toggle_off"));
            offImage.setVisible(!enabled);

            addActor(onImage);
            addActor(offImage);
        }

        @Override
        public float getPrefHeight() {
            // The preferred size reports the fixed 140 by 80 size defined below, so table layout
            // reserves exactly that space.
            return getHeight();
        }

        @Override
        public float getPrefWidth() {
            return getWidth();
        }

        /**
         * Set toggle state.
         * @param active if toggled property enabled
         */
        void setState(boolean active) {
            // Passing the current state again does no harm; it only reapplies the same visibility.
            this.enabled = active;
            onImage.setVisible(this.enabled);
            offImage.setVisible(!this.enabled);
        }

        /**
         * Perform toggle action.
         */
        void toggle() {
            // Flips through setState, so the visibility rules live in one place.
            setState(!enabled);
        }

        @Override
        public float getHeight() {
            // A fixed size, independent of the images' own sizes.
            return 80f;
        }

        @Override
        public float getWidth() {
            return 140f;
        }
    }
}
