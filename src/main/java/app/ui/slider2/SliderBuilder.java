/*
 * Assembles a Slider from cells chosen one at a time, then finishes it with the default range
 * 0..1, precision 1, start value 0.5 and an empty caption.
 */
package app.ui.slider2;

import app.ui.slider.style.SliderStyle;

/**
 * Builds one slider at a time between begin and build. Calling begin again before build throws.
 */
public class SliderBuilder {
	private boolean building = false;
	private Slider slider;
	private SliderStyle config;
	/**
	 * Reset by every begin, so a new slider never inherits a previous one's settings.
	 */
	private float min = 0f, max = 1f, initial = 0.5f;
	private int precision = 1;
	private String caption;
	
	private void checkBegun() {
		if (!building) throw new RuntimeException("Must call begin() method first.");
	}
	
	private void checkNotBegun() {
		if (building) throw new RuntimeException("Must call end() method first.");
	}

	public void begin(SliderStyle style) {
		checkNotBegun();
		
		building = true;
		config = style;
		slider = new Slider();
		
		min = 0f;
		max = 1f;
		initial = 0.5f;
		precision = 1;
		caption = "";
	}
	
	public SliderBuilder withBar() {
		checkBegun();
		slider.addBarCell(config);
		return this;
	}

	public SliderBuilder withDecrease() {
		checkBegun();
		slider.addDecCell(config);
		return this;
	}
	
	public SliderBuilder withIncrease() {
		checkBegun();
		slider.addIncCell(config);
		return this;
	}

	public Slider build() {
		checkBegun();
		slider.initActors(config);
		slider.updateValueText();
		slider.addListeners();
		
		// Precision is set before the range and value so setValue rounds with it; the default 0.5
		// stays 0.5 and puts the bar at its middle.
		slider.setPrecision(precision);
		slider.setRangeMin(min);
		slider.setRangeMax(max);
		slider.setValue(initial);
		slider.setCaption(caption);
		
		Slider temp = slider;
		// Clearing the slider and the flag lets begin start the next one.
		slider = null;
		building = false;
		return temp;
	}
}
