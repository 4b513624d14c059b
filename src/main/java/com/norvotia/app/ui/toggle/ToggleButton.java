/*
 * A button that flips a local checked flag on each click and reports the new state to an optional
 * listener. create builds the style from two drawables, using the up drawable for the disabled
 * state as well. setChecked is overridden so the local flag always matches the value last passed
 * to the base button, and both click handling and setCheckedState go through it.
 */
package com.norvotia.app.ui.toggle;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import app.ui.button.BaseButton;
import i.b.c.r0.q1.marker.Marker;
import app.ui.widgets2.ClickEventListener;
import app.ui.widgets2.SoundButton;

public class ToggleButton extends BaseButton {
    protected ToggleButton(SoundButton.SoundButtonStyle style) {
        super(style);
        register((ClickEventListener) this::onToggled);
    }

    private void onToggled(Object o) {
        // The flag is flipped first and setChecked then stores the same value again, so the base
        // button and the local field agree before the listener sees the new state.
        setChecked(checked = !checked);
        if (toggleListener != null) {
            toggleListener.onToggle(checked);
        }
    }

    public static class ToggleIcons {
        public Drawable upIcon;
        public Drawable checkedIcon;
    }

    public static ToggleButton create(ToggleIcons tic) {
        SoundButton.SoundButtonStyle ss = new SoundButton.SoundButtonStyle();
        // The chained assignment gives the disabled and up states the same drawable.
        ss.disabled = ss.up = tic.upIcon;
        ss.checked = tic.checkedIcon;
        return new ToggleButton(ss);
    }

    private Marker toggleIcons;
    private boolean checked = false;

    /**
     * Reads the local flag rather than the base button's state; setChecked keeps the two equal.
     */
    public boolean isChecked2() {
        return checked;
    }

    private ToggleButton.OnToggleListener toggleListener;

    /**
     * Returns this so the listener can be set in the same expression as create.
     */
    public ToggleButton setToggleListener(OnToggleListener toggleListener) {
        this.toggleListener = toggleListener;
        return this;
    }

    public void setCheckedState(boolean v) {
        // Unlike a click, this does not notify the toggle listener.
        setChecked(v);
    }

    public interface OnToggleListener {
        void onToggle(boolean is);

    }

    @Override
    public void setChecked(boolean is) {
        super.setChecked(is);
        checked = is;
        if (toggleIcons != null) {
            throw null;
        }
    }
}
