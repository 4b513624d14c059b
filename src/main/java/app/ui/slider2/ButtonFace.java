/*
 * Knob actor for a slider that swaps its drawable between the style's up, down and disabled
 * images. A touch listener sets the pressed flag and marks the face dirty, and act applies the
 * matching drawable on the next frame, with disabled taking priority over pressed. Its size always
 * comes from the style's preferred width and height, whatever layout assigns.
 */
package app.ui.slider2;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import app.ui.slider.style.KnobStyle;
import app.ui.widgets2.SafeImage;

public class ButtonFace extends SafeImage {
	
	private boolean disabled = false;
	private boolean pressed = false;
	/**
	 * Starts true so the first act call applies a drawable even before any input arrives.
	 */
	private boolean dirty = true;
	
	private KnobStyle style;

	public ButtonFace(KnobStyle style) {
		this.style = style;
		setDrawable(style.up);
		
		addListener((new InputListener() {
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				pressed = true;
				dirty = true;
				// Returning true claims the touch, so touchUp is delivered to this listener and
				// clears the pressed state.
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				pressed = false;
				dirty = true;
			}
		}));
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		// The drawable stays dirty while disabled or pressed, so it is re-applied each frame
		if (dirty) {
			if (isDisabled()) {
				setDrawable(style.disabled);
			} else if (isPressed()) {
				setDrawable(style.down);
			} else {
				setDrawable(style.up);
				dirty = false;
			}
		}
	}
	
	@Override public float getWidth() { return getPrefWidth(); }
	@Override public float getHeight() { return getPrefHeight(); }
	
	@Override
	public float getPrefHeight() {
		if (style == null) return 0f;
		return style.prefHeight;
	}

	@Override
	public float getPrefWidth() {
		if (style == null) return 0f;
		return style.prefWidth;
	}
	
	public boolean isDisabled() { return disabled; }
	
	public boolean isPressed() { return pressed; }
	
	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
		dirty = true;
	}
}
