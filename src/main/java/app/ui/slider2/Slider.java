/*
 * Slider widget that keeps its value in a min..max range while the child bar stores only a
 * normalized 0..1 position. The buttons step by one unit of the current precision, a bar drag is
 * mapped back into the range and rounded, and each path refreshes the value text and button states
 * and then notifies the ValueListener. Cells are laid out first, actors are placed into whichever
 * cells exist, and listeners are attached to whatever actors were created, either here or by
 * SliderBuilder.
 */
package app.ui.slider2;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ui.button.BaseButton;
import app.ui.loot.RepeatTouchListener;
import app.ui.slider.style.SliderOrientation;
import app.ui.slider.style.SliderStyle;

public class Slider extends Table {
	public static interface ValueListener {
		public void onValueChanged(float newValue);
	}
	
	public static interface DragCallback {
		public void onDragStart();
		public void onDragStop();
	}
	
	private SliderBar bar;
	private ValueDisplay valueLabel;
	private CaptionLabel captionLabel;
	
	Cell incCell, decCell, captionCell, valueCell, barCell;
	
	private ValueListener listener;
	private DragCallback dragCallback;
	
	private BaseButton decButton, incButton;

	protected int minDecimals = 0;
	protected int maxDecimals = 3;
	
	private int precision = 1;
	private float min = 0.0f;
	private float max = 1f;
	private boolean clamped = false;
	private float clampMin = 0f;
	private float clampMax = 1f;
	private boolean disabled = false;
	
	private SliderStyle style;
	
	Slider() { }
	
	public Slider(SliderStyle style) {
		this.style = style;
		setupCells(style.orientation);
		initActors(style);
		updateValueText();
		addListeners();
	}

	private boolean decrementValue() {
		// One step is a unit in the last kept decimal, e.g. precision 2 gives 0.01.
		float amount = 1f / (float)Math.pow(10d, (double)precision);
		return setValue(getValue() - amount);
	}
	
	public float getMax() {
		// With clamping, the tighter bound wins; the clamp bounds default to 0..1, so enabling
		// clamping on a 0..10 range limits it to 0..1 until setClampMax is called.
		return clamped ? Math.min(clampMax, max) : max;
	}
	public float getMin() {
		return clamped ? Math.max(clampMin, min) : min;
	}
	public float getRangeMax() { return max; }
	public float getValue() {
		float value = (bar != null) ? bar.getValue() : 0f;
		// Maps the bar's 0..1 position into the range and rounds; e.g. min 0, max 10, bar 0.347
		// and precision 1 give 3.47, then 3.5.
		return roundTo((value * (max - min)) + min, precision);
	}

	private boolean incrementValue() {
		float amount = 1f / (float)Math.pow(10d, (double)precision);
		return setValue(getValue() + amount);
	}
	
	public boolean isDisabled() { return disabled; }
	
	// Rounds to 1, 2 or 3 decimals; any other count rounds to a whole number
	private float roundTo(float value, int numDecimals) {
		float temp;
		switch (numDecimals) {
		case 1: temp = 10f; break;
		case 2: temp = 100f; break;
		case 3: temp = 1000f; break;
		default: temp = 1f; break;
		}
		// Example: 1.27 with 1 decimal is scaled to 12.7, rounded to 13 and divided back to 1.3.
		return ((float)Math.round(value * temp)) / temp;
	}

	private void updateButtons() {
		float currentValue = getValue();
		
		if (decButton != null && incButton != null) {
			float min = getMin();
			
			// The buttons are disabled at the ends of the effective range and whenever the whole
			// slider is disabled.
			decButton.setDisabled(currentValue <= min || isDisabled());
			incButton.setDisabled(currentValue >= getMax() || isDisabled());
		}
	}
	
	private void layoutCell(Cell cell, SliderStyle style) {
		switch (style.orientation) {
		case VERTICAL:
			cell.growX();
			cell.row();
			break;
		case HORIZONTAL:
			cell.growY();
			break;
		}
	}
	
	private Slider clampRange() {
		min = roundTo(min, precision);
		max = roundTo(max, precision);
		return this;
	}
	
	public Slider setDisabled(boolean disabled) {
		this.disabled = disabled;
		
		updateButtons();
		if (bar != null) bar.setDisabled(disabled);
		
		return this;
	}
	
	public void setListener(ValueListener listener) {
		this.listener = listener;
	}
	
	public Slider setClamped(boolean enabled) {
		this.clamped = enabled;
		return this;
	}
	
	public Slider setClampMax(float max) {
		this.clampMax = max;
		return this;
	}
	
	public Slider setClampMin(float min) {
		this.clampMin = min;
		return this;
	}

	public Slider setPrecision(int decimals) {
		// Kept within minDecimals..maxDecimals, 0..3 by default, which is what roundTo and the
		// value formatter handle.
		this.precision = MathUtils.clamp(decimals, minDecimals, maxDecimals);
		return this;
	}
	
	public Slider setRangeMax(float newMax) {
		this.max = newMax;
		return this;
	}
	
	public Slider setRangeMin(float newMin) {
		this.min = newMin;
		return this;
	}
	
	public boolean setValue(float newValue) {
		clampRange();
		
		// Example: range 0..10, precision 1, input 12.34 is clamped to 10 and becomes bar position
		// 1.0; input 2.5 becomes 0.25. Without a bar every call counts as a change.
		newValue = roundTo(MathUtils.clamp(newValue, getMin(), getMax()), precision);
		// The bar works with a normalized 0..1 position
		newValue = (newValue - min) / (max - min);
		
		boolean changed = false;
		
		if (bar == null) changed = true;
		else changed = bar.setValueIfChanged(newValue);
		
		updateValueText();
		updateButtons();
		
		return changed;
	}
	
	void addBarCell(SliderStyle style) {
		barCell = add();
		layoutCell(barCell, style);
		barCell.grow();
	}
	
	public void setCaption(String caption) {
		if (captionLabel != null) captionLabel.setText(caption);
	}
	
	public Slider setValueText(String text) {
		if (valueLabel != null) valueLabel.setTitle(text);
		return this;
	}
	
	Slider updateValueText() {
		if (valueLabel != null) valueLabel.setFormattedValue(getValue(), precision);
		return this;
	}
	
	public Slider refresh() {
		updateValueText();
		clampRange();
		updateButtons();
		
		return this;
	}
	
	void addDecCell(SliderStyle style) {
		decCell = add();
		layoutCell(decCell, style);
	}
	
	void addIncCell(SliderStyle style) {
		incCell = add();
		layoutCell(incCell, style);
	}
	
	/**
	 * Must run after initActors, since it only wires the buttons and bar that were actually
	 * created.
	 */
	void addListeners() {
		if (incButton != null) {
			incButton.addListener(new RepeatTouchListener(incButton) {
				@Override
				public void onRepeat(float elapsedTouchTime) {
					if (isDisabled()) return;
					
					boolean changed = incrementValue();
					updateButtons();
					updateValueText();
					
					// A held button keeps stepping, but the listener hears only steps that moved
					// the value, so nothing fires once an end is reached.
					if (changed && listener != null) listener.onValueChanged(getValue());
				}
			});
		}
		
		if (decButton != null) {
			decButton.addListener(new RepeatTouchListener(decButton) {
				@Override
				public void onRepeat(float elapsedTouchTime) {
					if (isDisabled()) return;
					
					boolean changed = decrementValue();
					updateButtons();
					updateValueText();
					if (changed && listener != null) listener.onValueChanged(getValue());
				}
			});
		}
		
		if (bar != null) {
			bar.setListener(new SliderBar.BarListener() {
				
				@Override public void onStop() {
					if (dragCallback != null) dragCallback.onDragStop();
				}
				
				@Override public void onStart() {
					if (dragCallback != null) dragCallback.onDragStart();
				}
				
				@Override
				public void onUpdate(float value) {
					if (isDisabled()) return;
					
					// The bar hands over its raw 0..1 position; converting and rounding here, then
					// calling setValue, snaps the bar to the rounded position. setValueIfChanged
					// does not call back into this listener, so there is no loop.
					value = roundTo((value * (max - min)) + min, precision);
					
					setValue(value);
					updateButtons();
					updateValueText();
					
					// Unlike the buttons, a drag notifies on every update even when the value
					// stayed the same.
					if (listener != null) listener.onValueChanged(getValue());
				}
			});
		}
	}
	
	void initActors(SliderStyle style) {
		valueLabel = new ValueDisplay(style.value, style.orientation);
		
		if (incCell != null && style.plusButton != null) {
			incButton = BaseButton.create(style.plusButton);
			incCell.setActor(incButton);
		}
		
		if (decCell != null && style.minusButton != null) {
			decButton = BaseButton.create(style.minusButton);
			decCell.setActor(decButton);
		}
		
		// A caption is created only when the label style asks for showValue; its fixed size runs
		// along the slider's long axis, as height when vertical.
		if (captionCell != null && style.labelStyle != null && style.labelStyle.showValue) {
			captionLabel = new CaptionLabel("", style.labelStyle, style.orientation);
			captionCell.setActor(captionLabel);
			
			if (style.orientation == SliderOrientation.VERTICAL) {
				captionCell.height(style.labelStyle.width);
			} else {
				captionCell.width(style.labelStyle.width);
			}
		}

		if (barCell != null && style.track != null) {
			bar = new SliderBar(style);
			barCell.setActor(bar);
		}
		
		// The value display is always created, even when it gets no cell and so is never shown.
		if (valueCell != null && style.value != null) {
			valueCell.setActor(valueLabel);
			
			if (style.orientation == SliderOrientation.VERTICAL) {
				valueCell.height(valueLabel.getBarLength());
			} else {
				valueCell.width(valueLabel.getBarLength());
			}
		}
	}
	
	void setupCells(SliderOrientation orientation) {
		switch (orientation) {
		// Top to bottom: value, increase, bar, decrease, caption.
		case VERTICAL:
			valueCell = add().growX();
			valueCell.row();
			
			incCell = add().growX();
			incCell.row();
			barCell = add().grow();
			barCell.row();
			decCell = add().growX();
			decCell.row();
			captionCell = add().growX();
			captionCell.row();
			break;
		case HORIZONTAL:
			// Left to right: caption, decrease, bar, increase, value.
			captionCell = add().growY();
			decCell = add().growY();
			barCell = add().grow();
			incCell = add().growY();
			valueCell = add().growY();
			break;
		}
	}
}
