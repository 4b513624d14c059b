/*
 * Track widget that stores a normalized 0..1 value and draws it as a background track, a fill, an
 * overlay cropped to the value and a knob at the value's position. Dragging maps the pointer
 * inside the track padding to a new value and reports it through BarListener, while
 * setValueIfChanged updates the value with no callback. Every value change and every layout
 * re-runs the knob placement, which also resizes and crops the overlay.
 */
package app.ui.slider2;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.ui.slider.style.SliderOrientation;
import app.ui.slider.style.SliderStyle;
import app.ui.slider.style.SliderTrackStyle;
import app.ui.widgets2.ClearableWidgetGroup;
import app.ui.widgets2.SafeImage;

public class SliderBar extends ClearableWidgetGroup {
	
	public static interface BarListener {
		public void onUpdate(float value);
		public void onStart();
		public void onStop();
	}
	
	private float value;
	
	private BarListener listener;
	
	/**
	 * Pixel size of the overlay texture region, used for cropping; both stay 0 when the overlay is
	 * not a TextureRegionDrawable.
	 */
	private int width = 0;
	private int height = 0;

	private boolean disabled = false;
	
	private SliderStyle config;
	
	private SafeImage track, fill, thumb;
	private ButtonFace knob;
	
	public SliderBar(SliderStyle config) {
		this.config = config;

		track = new SafeImage(config.track.background);
		track.setFillParent(true);
		
		fill = new SafeImage(config.track.scaleBackground);
		
		thumb = new SafeImage(config.track.overlay);
		Drawable boobs = config.track.overlay;
		if (boobs instanceof TextureRegionDrawable) {
			TextureRegion region = ((TextureRegionDrawable)boobs).getRegion();
			
			width = region.getRegionWidth();
			height = region.getRegionHeight();
			
			// Own copy of the region, since it is cropped to the current value
			thumb.setDrawable(new TextureRegionDrawable(new TextureRegion(region)));
		}
		
		knob = new ButtonFace(config.knob);
		knob.pack();

		// Added back to front, so the knob draws over the cropped overlay.
		addActor(track);
		addActor(fill);
		addActor(thumb);
		addActor(knob);
		
		addDragListener();
	}
	
	public float getValue() { return value; }

	private void setClampedValue(float newValue) {
		value = MathUtils.clamp(newValue, 0f, 1f);
		refreshKnob();
	}
	
	/**
	 * Only drags go through here, so only drags reach the listener.
	 */
	private void updateValue(float newValue) {
		setClampedValue(newValue);
		if (listener != null) listener.onUpdate(getValue());
	}
	
	private void refreshKnob() {
		SliderOrientation orientation = config.orientation;
		layoutKnob(thumb.getDrawable(), orientation);
	}
	
	private Drawable layoutKnob(Drawable overlay, SliderOrientation orientation) {
		float width = getWidth();
		float height = getHeight();
		
		// Cropping changes this region in place; it is the thumb's own copy made in the
		// constructor.
		TextureRegion R = null;
		if (overlay instanceof TextureRegionDrawable)
			R = ((TextureRegionDrawable)overlay).getRegion();
		
		SliderTrackStyle track = config.track;
		
		float trackLeft = track.padLeft;
		float trackRight = track.padRight;
		float hPad = trackLeft + trackRight;
		
		float trackBot = track.padBottom;
		float trackTop = track.padTop;
		float vPad = trackBot + trackTop;
		
		switch (orientation) {
		case HORIZONTAL:
			// Example: width 220 with 10 padding on each side and value 0.25 centres the knob at x
			// 60 and stretches the overlay to 50; a 200 px wide region is cropped to 50 px.
			knob.setPosition(trackLeft + (value * (width - hPad)) - (knob.getWidth() * 0.5f), (height - knob.getHeight()) * 0.5f);
			thumb.setHeight(height - vPad);
			thumb.setWidth(value * (width - hPad));
			
			if (R != null) {
				R.setRegionHeight(this.height);
				R.setRegionWidth((int)(this.width * value));
			}
			
			break;
		case VERTICAL:
			// Same as horizontal but along y, measured up from the bottom padding.
			knob.setPosition((width - knob.getWidth()) * 0.5f, (value * (height - vPad)) - (knob.getHeight() * 0.5f) + trackBot);
			thumb.setHeight(value * (height - vPad));
			thumb.setWidth(width - hPad);
			
			if (R != null) {
				R.setRegionHeight((int)(this.height * value));
				R.setRegionWidth(this.width);
			}
			
			break;
		}
		
		return overlay;
	}

	public void setListener(BarListener listener) {
		this.listener = listener;
	}

	public boolean setValueIfChanged(float newValue) {
		// Exact float comparison; the caller passes an already rounded position, so repeating it
		// reports no change.
		if (value != newValue) {
			setClampedValue(newValue);
			return true;
		}
		
		return false;
	}
	
	@Override
	public void layout() {
		super.layout();
		
		float width = getWidth();
		float height = getHeight();

		fill.setPosition(config.track.padLeft, config.track.padBottom);
		// Fill and overlay both cover the padded inner area; refreshKnob then narrows the overlay
		// to the value.
		fill.setSize(width - config.track.padRight - config.track.padLeft, height - config.track.padTop - config.track.padBottom);

		thumb.setPosition(config.track.padLeft, config.track.padBottom);
		thumb.setSize(width - config.track.padRight - config.track.padLeft, height - config.track.padTop - config.track.padBottom);
		
		refreshKnob();
	}

	public boolean isDisabled() { return disabled; }
	
	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
		knob.setDisabled(disabled);
	}

	public void addDragListener() {
		DragListener listener = new DragListener() {
			@Override
			public void drag(InputEvent event, float x, float y, int pointer) {
				if (isDisabled()) return;

				float width = SliderBar.this.getWidth();
				float height = SliderBar.this.getHeight();
				
				SliderOrientation orientation = config.orientation;
				
				SliderTrackStyle track = config.track;
				
				float hPad = track.padLeft + track.padRight;
				float vPad = track.padTop + track.padBottom;
				
				float xOff = track.padLeft;
				float yOff = track.padBottom;

				float left = (x - xOff);
				float bottom = (y - yOff);

				// The pointer is held within the inner track, so the value never leaves 0..1 even
				// when dragged past the ends.
				left = MathUtils.clamp(left, 0f, width - hPad);
				bottom = MathUtils.clamp(bottom, 0f, height - vPad);
				
				switch (orientation) {
				case HORIZONTAL:
					updateValue(left / (width - hPad));
					break;
				case VERTICAL:
					updateValue(bottom / (height - vPad));
					break;
				}
			}
			
			@Override
			public void dragStart(InputEvent event, float x, float y, int pointer) {
				super.dragStart(event, x, y, pointer);
				
				if (SliderBar.this.listener != null) SliderBar.this.listener.onStart();
			}
			
			@Override
			public void dragStop(InputEvent event, float x, float y, int pointer) {
				// The knob and overlay are placed once more for the final value on release.
				SliderBar.this.refreshKnob();
				
				if (SliderBar.this.listener != null) SliderBar.this.listener.onStop();
			}
		};
		
		// A zero tap square makes the drag start on the first movement.
		listener.setTapSquareSize(0f);
		
		addListener(listener);
	}
}
