/*
 * Shows a list of values as equal-width ValueBar columns scaled against one shared maximum.
 * setValues rebuilds or updates the bars, then places them; layout repeats the placement on
 * resize. Decimals and label alignment are stored here and passed to each bar when it is set up.
 */
package app.ui.chart.bar;

import com.badlogic.gdx.utils.Align;

import app.ui.widgets2.ClearableWidgetGroup;

import java.util.ArrayList;
import java.util.List;

public class BarChart extends ClearableWidgetGroup {
	private int labelAlign = Align.bottom;
	private int decimals = 0;

	private ValueBar.Style style;
	private List<ValueBar> bars;

	private List<Float> values;

	public BarChart(ValueBar.Style style) {
		super();
		this.style = style;
		bars = new ArrayList<>();
		values = new ArrayList<>();
	}


	private void rebuildBars(List<Float> values, float maxVal) {
		for (ValueBar bar : bars) {
			bar.remove();
		}

		bars.clear();

		for (int i = 0; i < values.size(); i++) {
			Float f = values.get(i);
			// Even indexes are created filled, so columns alternate looks.
			ValueBar bar = new ValueBar(style, i % 2 == 0);
			// setValue and setDecimals each refresh the bar, so ending with setDecimals makes the
			// last refresh use the alignment set just before.
			bar.setMaxValue(maxVal)
					.setValue(f)
					.setLabelAlign(labelAlign)
					.setDecimals(decimals);
			addActor(bar);
			bars.add(bar);
		}
	}


	private void updateBars(List<Float> values, float maxVal) {
		for (int i = 0; i < bars.size(); i++) {
			Float f = values.get(i);
			bars.get(i)
					.setMaxValue(maxVal)
					.setValue(f)
					.setLabelAlign(labelAlign)
					.setDecimals(decimals);
		}
	}


	public void layoutBars() {
		float w = getWidth();
		float h = getHeight();

		// Example: width 300 with 3 bars gives 100 each, at x 0, 100 and 200; with no bars the
		// loop does not run.
		float barW = w / bars.size();
		for (int i = 0; i < bars.size(); i++) {
			ValueBar bar = bars.get(i);
			bar.setSize(barW, h);
			bar.setPosition(i * barW, 0);
		}
	}


	public BarChart setDecimals(int decimals) {
		this.decimals = decimals;
		for (ValueBar bar : bars) {
			bar.setDecimals(decimals);
		}
		return this;
	}


	public void setValues(List<Float> values, float maxVal) {
		// Bars are rebuilt only when the count changes. The current bar count is used for this
		// comparison.
		if (values.size() != bars.size()) {
			rebuildBars(values, maxVal);
		} else {
			updateBars(values, maxVal);
		}
		this.values = values;
		layoutBars();
	}

	@Override
	public void layout() {
		super.layout();
		layoutBars();
	}

	public BarChart setLabelAlign(int labelAlign) {
		this.labelAlign = labelAlign;
		return this;
	}
}
